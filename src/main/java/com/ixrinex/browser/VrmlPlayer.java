package com.ixrinex.browser;

/**
 * What plays a world's events: the time of the event under way, and the bracket around a route's
 * cascade of field changes.
 */
public interface VrmlPlayer {

    public double getEventTime();

    public void beginRoute(double time);

    public void endRoute();
}
