// Stand-in for the Facebook SDK's HttpMethod (com.facebook). Not the real SDK.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
