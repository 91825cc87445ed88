/*
 * Process-wide holder for three Typeface slots, reached through GetInstance; each getter returns
 * null until its matching setter has run.
 */
package com.mivitec.app.looper_tasbeeh.configs;

import android.graphics.Typeface;

public class LooperMainConfig {

	private static LooperMainConfig instance;

	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static LooperMainConfig GetInstance() { 
		if (LooperMainConfig.instance == null) {
			LooperMainConfig.instance = new LooperMainConfig();
		}
		return LooperMainConfig.instance;
	}

	private Typeface thinFont;
	private Typeface regularFont;
	private Typeface boldFont;

	public Typeface getBoldFont() {
		return this.boldFont;
	}

	public Typeface getRegularFont() {
		return this.regularFont;
	}

	public Typeface getThinFont() {
		return this.thinFont;
	}


	public void setBoldFont(Typeface boldFont) {
		this.boldFont = boldFont;
	}

	public void setRegularFont(Typeface regularFont) {
		this.regularFont = regularFont;
	}

	public void setThinFont(Typeface thinFont) {
		this.thinFont = thinFont;
	}
}
