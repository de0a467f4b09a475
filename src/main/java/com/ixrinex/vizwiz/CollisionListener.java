package com.ixrinex.vizwiz;

/**
    A playback that can wait for two objects to collide, and go on when they do.
*/

interface CollisionListener {

    public void collided();

    public void waitForCollision();
}
