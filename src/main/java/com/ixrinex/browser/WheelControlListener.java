/*
 * Connects a ViewerPanel's wheel sliders and toggle buttons to its current viewpoint. Button and
 * toggle events set the panel's side and bottom flags, which pick a rotator or a tilt/pan slider,
 * then ask the panel to redraw its controls. Slider moves turn the slider value into an angle,
 * store it in the shared WheelControlState and apply it to the viewpoint. setState restores a
 * saved set of angles, and getState copies the stored angles out; both are synchronized on this
 * listener.
 */
package com.ixrinex.browser;

import com.ixrinex.browser.vrml.node.Viewpoint;
import com.ixrinex.util.BaseAction;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener class for the four mouse wheel
 * sliders (the knobs that rotate around the sides of the
 * browser).
 *
 */
class WheelControlListener extends BaseAction
	implements ChangeListener, ItemListener {

	ViewerPanel target;
	/**
	 * Last angles applied through this listener; getState copies them out and setState replaces
	 * them.
	 */
	WheelControlState wcs;


     public WheelControlListener(ViewerPanel toControl) {
        target = toControl;
	wcs = new WheelControlState();
    }
    /**
     * An unknown command leaves both flags unchanged but still redraws the controls.
     */
    public void actionPerformed(ActionEvent ev) {
        String key = ev.getActionCommand();
        if ("rotatex".equals(key)) 
		target.sideShowRotator = true;
        else if ("tilt".equals(key))
		target.sideShowRotator = false;
	else if ("rotatey".equals(key))
		target.bottomShowRotator = true;
	else if ("pan".equals(key))
		target.bottomShowRotator = false;
	target.showSelectedControls();
    }
    
    public synchronized void getState(WheelControlState w) {
	wcs.getState(w);
    }
    /**
     * The flag follows the toggle's selection, inverted for "tilt" and "pan", so selecting tilt
     * hides the side rotator.
     */
    public void itemStateChanged(ItemEvent ev) {
        AbstractButton ab = (AbstractButton)ev.getSource();
        String key = ab.getActionCommand();

        if ("rotatex".equals(key)) 
		target.sideShowRotator = ab.isSelected();
        else if ("tilt".equals(key))
		target.sideShowRotator =  !ab.isSelected();
	else if ("rotatey".equals(key))
		target.bottomShowRotator = ab.isSelected();
	else if ("pan".equals(key))
		target.bottomShowRotator =  !ab.isSelected();
        target.showSelectedControls();
    }

    /**
     * Without a viewpoint the angles are stored but not applied.
     */
    public synchronized void setState(WheelControlState wcs) {
	this.wcs.setState(wcs);
        Viewpoint vp = target.canvas3D.getViewpoint();
	if (vp!= null) {
		vp.userRotateX(this.wcs.rotateXstate);
		vp.userRotateY(this.wcs.rotateYstate);
		vp.userTiltX(this.wcs.tiltXstate);
		vp.userTiltY(this.wcs.tiltYstate);
	}
    }

    public void stateChanged(ChangeEvent ev) {
        JSlider slider = (JSlider)ev.getSource();
        String msg;
        Viewpoint vp = target.canvas3D.getViewpoint();

	// With no viewpoint, slider moves are neither applied nor recorded.
	if (vp != null) {
		if (slider instanceof ViewerXRotator) {
			msg = "Rotate around X axis to ";
			wcs.rotateXstate = valueToAngle(slider.getValue());
			vp.userRotateX(wcs.rotateXstate);
		}
		else if (slider instanceof ViewerYRotator) {
			msg = "Rotate around Y axis to ";
			wcs.rotateYstate = valueToAngle(slider.getValue());
			vp.userRotateY(wcs.rotateYstate);
		}
		else if (slider instanceof ViewerTilter) {
			msg = "Tilt around X axis to ";
			// Tilt and pan negate the angle, so value 100 gives 9.24 here but -9.24 for rotation.
			wcs.tiltXstate = -valueToAngle(slider.getValue());
			vp.userTiltX(wcs.tiltXstate);
		}
		else if (slider instanceof ViewerPanner) {
			msg = "Pan around Y axis to ";
			wcs.tiltYstate = -valueToAngle(slider.getValue());
			vp.userTiltY(wcs.tiltYstate);
		}
		else {
			msg = "Rotate around Z axis to ";
		}
	}
    }
    // Converts a slider position to a rotation angle.
    double valueToAngle(int value) {
        // For example, 100 becomes -9.24 and -50 becomes 4.62.
        return value * -0.0924;
    }

    
}
