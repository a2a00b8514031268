/*
 * Response extending RequestBaseResult whose data field lists HrTableUrl title and URL pairs.
 */
package com.dordator.android.model.response;

import com.dordator.android.model.HrTableUrl;

import java.util.List;

public class GetHrTableUrlResult extends RequestBaseResult {
    private static final long serialVersionUID = 1L;

    // HR 表单url
    public List<HrTableUrl> data;
}
