// Stand-in for Umeng share's WeChat mini program (not served): the page URL, the program's
// original id and its page path.
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {
    private String path;
    private String userName;

    public UMMin(String webpageUrl) {
        super(webpageUrl);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toText() {
        return super.toText() + "\n" + userName + (path == null ? "" : ":" + path);
    }
}
