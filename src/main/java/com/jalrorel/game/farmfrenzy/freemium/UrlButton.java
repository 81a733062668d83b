/*
 * Icon button that opens a stored URL when tapped: onClick hands the url to the application's
 * platformRequest, and any exception is caught and logged through the game service's debug output.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class UrlButton extends ButtonWithIcon {
    protected String url;

    @Override
    public void onClick(int touchX, int touchY) {
        try {
            YCGameService.application.platformRequest(url);
        } catch (Exception e) {
            YCGameService.self.debug("UrlButton::onClick: cannot connect to " + url);
        }
    }
    public UrlButton(int width, int height, GImage left, GImage background,
			GImage right, GText text, GImage icon, int icon_x, int icon_y, String url) {
		super(width, height, left, background, right, text, icon, icon_x, icon_y);
		this.url = url;
	}	
}
