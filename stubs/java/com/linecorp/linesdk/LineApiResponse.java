// Stand-in for the LINE SDK' LineApiResponse (com.linecorp.linesdk). Not the real library.
package com.linecorp.linesdk;

public class LineApiResponse<R> {

    private final R responseData;

    public LineApiResponse(R responseData) {
        this.responseData = responseData;
    }

    public R getResponseData() {
        return responseData;
    }
}
