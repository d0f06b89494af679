package com.telvito.constellation.action;

import java.io.Serializable;

/**
 * What a push notification asks the app to do when it is tapped: open its uri, a web page
 * (http/https) or an in-app link such as constellation://imchat. An empty uri opens the app.
 */
public class ActionMessage implements Serializable {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
