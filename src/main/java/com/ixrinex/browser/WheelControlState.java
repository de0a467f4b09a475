package com.ixrinex.browser;

/**
 * Auxiliary class to keep the state of the rotation sliders
 * together.
 *
 */
class WheelControlState {
	public double rotateXstate;
	public double rotateYstate;
	public double tiltXstate;
	public double tiltYstate;

	/**
	 * Overwrites all four fields of ws with this object's values; setState copies the other way.
	 */
	public void getState(WheelControlState ws) {
		ws.rotateXstate = rotateXstate;
		ws.rotateYstate = rotateYstate;
		ws.tiltXstate = tiltXstate;
		ws.tiltYstate = tiltYstate;
	}
	public void setState(WheelControlState ws) {
		rotateXstate = ws.rotateXstate;
		rotateYstate = ws.rotateYstate;
		tiltXstate = ws.tiltXstate;
		tiltYstate = ws.tiltYstate;
	}
}
