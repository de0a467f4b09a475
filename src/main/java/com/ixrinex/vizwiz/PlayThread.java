package com.ixrinex.vizwiz;

import com.ixrinex.util.ThreadFinished;
import com.ixrinex.vizwiz.command.Command;
import com.ixrinex.vizwiz.command.CommandReader;
import com.ixrinex.vizwiz.command.VizCommands;

/**
    Plays a command file, one command at a time.
*/



class PlayThread
    extends Thread
    implements CollisionListener {

/**
    The commands to play.
*/

    CommandReader commandReader;

/**
    Number of signals.
*/

    int numberSignals;

/**
    Which file this is.
*/

    int fileNumber;

/**
    Who to tell when this thread finishes.
*/

    ThreadFinished threadFinished;

    // baseline times, from the first message

    long firstTimeRecorded;
    /**
     * Baselines taken at the first time marker. A recorded value of 0 means no marker has been
     * seen yet.
     */
    long firstTimeReal;

    // current time, from the current message

    long currentTimeRecorded;
    long currentTimeReal;

    /**
     * Real time at which playback was suspended, used to move firstTimeReal on resume.
     */
    long pauseStartTime;

    /**
     * Reused for every signal command, so setSignalLocation receives the same array each time.
     */
    int signal[];

    int recno;

    boolean suspended;

    /**
     * Set by waitForCollision; the run loop suspends before reading the next command.
     */
    boolean suspendNextChance;

/**
    Constructor

    Creates a thread to play the given commands back.

    @param commandReader Input source for commands.
    @param numberSignals The number of signals each command.
    @param fileNumber Index to track the number of files we have played.
    @param threadFinished Who to tell when this thread finishes.
*/

    public PlayThread(CommandReader commandReader, int numberSignals, int fileNumber, ThreadFinished threadFinished) {

        this.commandReader = commandReader;
        this.numberSignals = numberSignals;
        this.fileNumber = fileNumber;
        this.threadFinished = threadFinished;
        firstTimeRecorded = 0;
        firstTimeReal = 0;
        currentTimeRecorded = 0;
        currentTimeReal = 0;
        signal = new int[numberSignals];
        suspendNextChance = false;
    }

    public void collided() {
        if (suspended) {
            suspended = false;
            // Moves the real baseline by the paused time so the pause does not count as elapsed
            // playback. A 4000 ms pause moves it 4000 ms later.
            firstTimeReal += System.currentTimeMillis() - pauseStartTime;
            suspendNextChance = false;
            resume();
        }
    }

    /**
     * suspend() stops this thread, so this should run on the play thread itself. collided, called
     * from another thread, resumes it.
     */
    public void doSuspend() {
        if (!suspended) {
            suspended = true;
            pauseStartTime = System.currentTimeMillis();
            suspend();
        }
    }

    void handleCommand(int[] currentCommand) {

        // commands that pause playback
        if (currentCommand [1] == VizCommands.PAUSE_MARKER
        ||  currentCommand [1] == VizCommands.OBJECT_MARKER) {
            // The listener is told first, since nothing after doSuspend runs until collided.
            threadFinished.threadSuspended(fileNumber);
            suspendNextChance = false;
            doSuspend();
        }
        // timing command: wait until the recorded time is reached
        else if (currentCommand [1] == VizCommands.TIME_MARKER) {
            currentTimeReal = System.currentTimeMillis();
            // The first marker only sets the baselines and never sleeps. A marker whose recorded
            // time is 0 would reset them.
            if (firstTimeRecorded == 0) {
                firstTimeRecorded = Command.decodeTime(currentCommand);
                firstTimeReal = currentTimeReal;
                currentTimeRecorded = firstTimeRecorded;
            }
            else {
                currentTimeRecorded = Command.decodeTime(currentCommand);
            }
            long baseReal = currentTimeReal - firstTimeReal;
            long baseRecorded = currentTimeRecorded - firstTimeRecorded;
            // Example: 1500 ms recorded and 1200 ms real since the baselines gives a 300 ms sleep.
            // If playback is already behind, it goes on at once.
            if (baseRecorded > baseReal) {
                try {
                    Thread.sleep(baseRecorded - baseReal);
                } catch (Exception e) {
                }
            }
        }
        // object transform commands
        else if (currentCommand[1] >= VizCommands.OBJECT_LOCATION &&
                 currentCommand[1] < VizCommands.OBJECT_MARKER) {
            // Transform kinds lie in [OBJECT_LOCATION, OBJECT_MARKER). Index 2 is passed before
            // index 1.
            VizModelInfo.transformObject(
                currentCommand[0],
                currentCommand[2],
                currentCommand[1],
                currentCommand[3],
                currentCommand[4],
                currentCommand[5]);
        }
        // location command, followed by a signal command
        else if (currentCommand[1] == VizCommands.LOCATION_INDICATOR) {

            // A location command must be followed directly by a signal command. End of input or
            // any other command drops the location.
            int[] signalCommand = commandReader.readCommand();

            if (signalCommand == null) {
                return;
            }

            else if (signalCommand[1] == VizCommands.SIGNAL_INDICATOR) {
                // Signal values start at index 2, so the command must hold at least numberSignals
                // + 2 entries.
                for (int i = 0; i < numberSignals; i++) {
                    signal[i] = signalCommand[i+2];
                }
            }
            else {
                System.out.println("Unexpected command, expected SIGNAL_INDICATOR, got: " +
                                   Command.toString(signalCommand));
                return;
            }
            VizModelInfo.setSignalLocation(currentCommand[0],
                                           currentCommand[2],
                                           currentCommand[3],
                                           currentCommand[4],
                                           signal);
        }
        else {
            System.out.println("Unexpected command, expected LOCATION_INDICATOR, got: " +
                               Command.toString(currentCommand));
            return;
        }
    }

/**
    Reads commands one at a time, displaying the current frame each time.

    The design is simple: read the next command, execute it, then delay until
    the next command should be run.
*/

    public void run() {

        System.out.println("OK, now am running play thread");

        int[] currentCommand = null;

        recno = 0;

        try {

            while (true) {

                // A pending waitForCollision takes effect here, between commands.
                if (suspendNextChance) {
                    doSuspend();
                }

                recno++;

                currentCommand = commandReader.readCommand();

                // End of input ends playback.
                if (currentCommand == null) {
                    break;
                }

                handleCommand (currentCommand);
            }
        }
        catch (Exception e) {
            // Any exception ends playback, but the finished listener is still told.
            System.out.println("Unexpected exception: "+e);
            e.printStackTrace();
        }

        if (threadFinished != null) {
            threadFinished.threadFinished(fileNumber);
        }
        System.out.println("Play Thread finished");
    }

    public void waitForCollision() {
        if (!suspended) {
            // Already suspended, so there is nothing to defer.
            suspendNextChance = true;
        }
    }
}
