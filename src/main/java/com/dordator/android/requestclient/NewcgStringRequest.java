package com.dordator.android.requestclient;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * NewcgRequest whose answer is the response body as a String (UTF-8 unless the server names a charset).
 */
public class NewcgStringRequest extends NewcgRequest<String> {

	public NewcgStringRequest(int method, String url, String requestBody, Response.Listener<String> listener,
							  Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// parseCharset returns the Content-Type charset, or "utf-8" when none is named; a
			// charset name Java doesn't support throws, and decoding falls back to the platform
			// default.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		// Cache headers are parsed so Volley can cache and revalidate the answer.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
