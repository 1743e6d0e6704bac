package com.GalroRen.common_library;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 2130837615;
	}
	
	public static final class string {
		public static final int app_name = 2131165234;
	}
	
	public static final class style {
		public static final int AppBaseTheme = 2131230725;
		public static final int AppTheme = 2131230726;
	}
}
