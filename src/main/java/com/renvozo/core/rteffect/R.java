package com.renvozo.core.rteffect;

public final class R {

	private R() {
	}

	public static final class string {
		public static final int app_name = 2131493127;

		private string() {
		}
	}
}
