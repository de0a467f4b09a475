/*
 * Runs forever, calling VizModelInfo.fade every 500 ms with the current speed; speed is volatile
 * so setSpeed from another thread is seen.
 */
package com.ixrinex.vizwiz;

class FaderThread extends Thread {

    volatile int speed;

    public FaderThread() {
        speed = 0;
    }

    public void run() {

        while (true) {
            
            try {
        
                Thread.sleep(500);
            
                VizModelInfo.fade(speed, speed);
        
            }
            catch (Exception e) {
            }
        }
    }

    public void setSpeed(int speed) {
        // A nonzero speed is inverted, so 30 becomes 70, while 0 stays 0.
        if (speed != 0) {
            speed = 100-speed;
        }
        this.speed = speed;
    }
}
