package com.jalrorel.game.farmfrenzy.freemium;

public final class R {

	private R() {}

	public static final class color {
		private color() {}
		public static int sdlBackground   = 2131100643;
		public static int sdlDivider      = 2131100644;
		public static int sdlPressed      = 2131100645;
		public static int sdlTextPrimary  = 2131100646;
		public static int sdlTextSecondary= 2131100647;
		public static int colorAccent = 2131099732;
		public static int colorPrimary = 2131099733;
		public static int colorPrimaryDark = 2131099734;
	}

	public static final class drawable {
		private drawable() {}
		public static int anp_star = 2131230874;
		public static int ic_background = 2131231331;
		public static int icon = 2131231620;
		public static int icon_old = 2131231621;

	}

	public static final class mipmap {
		private mipmap() {}

		public static int ic_foreground = 2131755009;

		public static int icon = 2131755012;
	}

	public static final class string {
		private string() {}

		public static int app_name = 2132017181;
		public static int default_web_client_id = 2132017600;
		public static int facebook_app_id = 2132017681;
		public static int fb_login_protocol_scheme = 2132017688;
		public static int firebase_database_url = 2132017698;
		public static int game_services_project_id = 2132017699;
		public static int gcm_defaultSenderId = 2132017700;
		public static int google_api_key = 2132017705;
		public static int google_app_id = 2132017706;
		public static int google_crash_reporting_api_key = 2132017707;
		public static int google_storage_bucket = 2132017708;
		public static int project_id = 2132018014;
	}

	public static final class style {
		private style() {}

		public static int AppTheme = 2132082700;
	}
}
