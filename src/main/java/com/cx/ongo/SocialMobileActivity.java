/*
 * Shows the mall's Facebook or Twitter page (InfoFragment). Extras: FBTWEET, the page address,
 * absent when the mall has no Facebook link or handle, and SCR_NAME, the screen title ("Facebook"
 * or "Twitter"). The page loads in this WebView; back steps back through its history.
 */
package com.cx.ongo;

public class SocialMobileActivity extends WebViewActivityNowFloats {

    @Override
    protected String urlExtra() {
        return "FBTWEET";
    }
}
