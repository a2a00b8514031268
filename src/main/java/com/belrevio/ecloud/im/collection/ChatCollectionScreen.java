/*
 * Receives one loaded page of favourites with total and current page numbers.
 */
package com.belrevio.ecloud.im.collection;

import java.util.ArrayList;

public interface ChatCollectionScreen {
	void loadComplete(int totalPage, int currentPage, ArrayList<ChatFavoriteModel> resultList);
}
