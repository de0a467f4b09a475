package com.ixrinex.vizwiz;

class FaderThread extends Thread {

    int speed;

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
        this.speed = speed;
        if (speed != 0) {
            this.speed = 100-this.speed;
        }
    }
}
