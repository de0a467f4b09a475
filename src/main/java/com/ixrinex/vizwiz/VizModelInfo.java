/*
 * Keeps one static registry that drives a loaded 3D scene from external commands. Named scene
 * controls are registered in load order, and their list indices serve as object numbers.
 * transformObject remaps incoming type codes, optionally records each command to a numbered data
 * file, then applies location, orientation, scale, color or transparency changes to the registered
 * Java 3D objects. Per-channel object positions are tracked so that live and replayed objects can
 * be detected near each other, which wakes the playback threads started by playFile. Calibrated
 * sensor positions and signal levels move a spotlight and feed the grid visualizers.
 * setCalibrationRanges must precede setSignalLocation, and doneLoading must follow registration
 * before getNameListAsBytes can return.
 */
package com.ixrinex.vizwiz;

import com.ixrinex.browser.vrml.VisualProperties;
import com.ixrinex.browser.vrml.node.Material;
import com.ixrinex.browser.vrml.node.Transform;
import com.ixrinex.util.ThreadFinished;
import com.ixrinex.util.concurrency.GuardCondition;
import com.ixrinex.vizwiz.command.Command;
import com.ixrinex.vizwiz.command.CommandReader;
import com.ixrinex.vizwiz.command.CommandWriter;
import com.ixrinex.vizwiz.command.TimeInjector;
import com.ixrinex.vizwiz.command.VizCommands;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

public class VizModelInfo implements VizCommands {
    /**
     * nameList and defControlList are parallel: entry i of each describes the same registered
     * control, and the object numbers passed to the transform methods are indices into
     * defControlList.
     */
    static Vector nameList = new Vector();
    static Vector defControlList = new Vector();
    /**
     * Lock shared by addDEF, resetInfo and getNameListAsBytes, so the two lists are never seen
     * with different lengths.
     */
    static Object sync = new Object();
    /**
     * Both appends happen under one lock so the indices stay aligned; a repeated name is appended
     * again and gets a new object number.
     */
    public static void addDEF(String name, Object ref) {
        synchronized (sync) {
            nameList.addElement(name);
            defControlList.addElement(ref);
        }
    }
    /**
     * Visualizers are kept in the order they were added, and numberGridVisualizers is counted in
     * step with the list so that setSignalLocation can bound its loop without asking the list.
     */
    static Vector gridVisualizerList;
    static int numberGridVisualizers = 0;
    public static void addGridVisualizer(VisualProperties vp) {
        if (gridVisualizerList == null) {
            gridVisualizerList = new Vector();
        }
        gridVisualizerList.addElement(vp);
        numberGridVisualizers++;
    }
    /**
     * With keepDEFs true the registered names and controls survive, so existing object numbers
     * stay valid. The load guard is always cleared, so getNameListAsBytes blocks again until the
     * next doneLoading, and grid visualizers are always discarded.
     */
    public static void resetInfo(boolean keepDEFs) {
        synchronized (sync) {
            if (!keepDEFs) {
                nameList = new Vector();
                defControlList = new Vector();
            }
            loadGuard.clearCondition();
            gridVisualizerList = new Vector();
            numberGridVisualizers = 0;
        }
    }
    /**
     * Tests each unordered pair of object numbers from 0 to highestObjectNumber once (j starts
     * above i). It stops at the first colliding pair and wakes both listeners through
     * resumeOnCollision. transformLocation calls it after every position update.
     */
    static void checkForCollisions() {
        for (int i=0; i<highestObjectNumber; i++) {
            for (int j=i+1; j<=highestObjectNumber; j++) {
                if (collided(i,j)) {
                    resumeOnCollision();
                    return;
                }
            }
        }
    }
    /**
     * actualObjectLocation holds the locationData index of the x value that getLocation last chose
     * for an object. Because x always sits at index 2 or more, 0 means that no position has been
     * chosen yet. The distance is the sum of the x and z differences, with y ignored. For example,
     * (100,y,200) and (110,y,215) give 10+15=25, which counts as a collision, while (100,y,200)
     * and (120,y,215) give 35, which does not.
     */
    static boolean collided(int i1, int i2) {
        int loc1 = actualObjectLocation[i1];
        if (loc1 == 0) {
            return false;
        }
        int loc2 = actualObjectLocation[i2];
        if (loc2 == 0) {
            return false;
        }
        // The post-increments leave each index on the y value, and the next two lines step past it
        // to z.
        int dist = Math.abs(locationData[loc1++] - locationData[loc2++]);
        ++loc1;  // skip the y coordinate
        ++loc2;
        dist += Math.abs(locationData[loc1++] - locationData[loc2++]);
        if (dist < 30) {
            return true;
        }
        return false;
    }
    /**
     * Signalled by doneLoading, cleared by resetInfo and awaited by getNameListAsBytes.
     */
    static GuardCondition loadGuard = new GuardCondition();
    /**
     * Section numbers count from the end of the list, so section 0 is the visualizer added last.
     * With 4 visualizers, section 1 maps to index 4-1-1=2. The page is painted with pageColor.
     */
    public static void colorSectionPage(int sectionNumber, int pageNumber) {
        int vpNumber = (gridVisualizerList.size() - sectionNumber) - 1;
        VisualProperties vp =
            (VisualProperties) gridVisualizerList.elementAt(vpNumber);
        vp.colorEntry(pageNumber, pageColor);
    }
    public static void doneLoading() {
        loadGuard.signalCondition();
    }
    /**
     * Scratch record reused for every recorded transform, with the layout channel, generic type,
     * object, arg1, arg2, arg3.
     */
    static int genericTransformation[] = new int[6];
    /**
     * Indexed by the NEATTOOLS_* codes 0..7, and each slot holds the matching VizCommands
     * constant; code 0 maps to 0.
     */
    static int remapNeattoolsTransformType[] = new int[8];
    static final int NEATTOOLS_LOCATION = 0x1;
    static final int NEATTOOLS_ORIENTATION = 0x2;
    static final int NEATTOOLS_EMISSIVE_COLOR = 0x3;
    static final int NEATTOOLS_DIFFUSE_COLOR = 0x4;
    static final int NEATTOOLS_SCALE = 0x5;
    static final int NEATTOOLS_TRANSPARENCY = 0x6;
    static final int NEATTOOLS_MARKER = 0x7;
    static {
        remapNeattoolsTransformType[0] = 0;
        remapNeattoolsTransformType[NEATTOOLS_LOCATION] = OBJECT_LOCATION;
        remapNeattoolsTransformType[NEATTOOLS_ORIENTATION] = OBJECT_ORIENTATION;
        remapNeattoolsTransformType[NEATTOOLS_EMISSIVE_COLOR] = OBJECT_EMISSIVE_COLOR;
        remapNeattoolsTransformType[NEATTOOLS_DIFFUSE_COLOR] = OBJECT_DIFFUSE_COLOR;
        remapNeattoolsTransformType[NEATTOOLS_SCALE] = OBJECT_SCALE;
        remapNeattoolsTransformType[NEATTOOLS_TRANSPARENCY] = OBJECT_TRANSPARENCY;
        remapNeattoolsTransformType[NEATTOOLS_MARKER] = OBJECT_MARKER;
    }
    // data conversion from neattools transform type to a more general type
    // used by records and playbacks happen within here
    public static void transformObject(int channel, int object, int whichTransform,
            int newArg1, int newArg2, int newArg3) {
        // Codes up to NEATTOOLS_MARKER (7) are taken as tool codes and translated, while larger
        // codes are taken as already generic and pass through unchanged. A negative code would
        // index outside the table and throw ArrayIndexOutOfBoundsException.
        if (whichTransform <= NEATTOOLS_MARKER) {
            whichTransform = remapNeattoolsTransformType[whichTransform];
        }
        // write output stream
        if (recordToFile != null) {
            // Recording happens before dispatch and uses the generic code, so a file replays with
            // the same numbers. Commands for unknown objects or unknown types are still written.
            genericTransformation[0] = channel;
            genericTransformation[1] = whichTransform;
            genericTransformation[2] = object;
            genericTransformation[3] = newArg1;
            genericTransformation[4] = newArg2;
            genericTransformation[5] = newArg3;
            recordToFile.writeCommand(genericTransformation);
        }
        // dispatch the command
        if (whichTransform == OBJECT_LOCATION) {
            // Only location keeps the channel, because positions are stored per object and channel
            // to tell live input from playback. Markers are recorded but change nothing in the
            // scene.
            transformLocation(channel, object, newArg1, newArg2, newArg3);
        }
        else if (whichTransform == OBJECT_ORIENTATION) {
            transformOrientation(object, newArg1, newArg2, newArg3);
        }
        else if (whichTransform == OBJECT_EMISSIVE_COLOR) {
            transformEmissiveColor(object, newArg1, newArg2, newArg3);
        }
        else if (whichTransform == OBJECT_DIFFUSE_COLOR) {
            transformDiffuseColor(object, newArg1, newArg2, newArg3);
        }
        else if (whichTransform == OBJECT_SCALE) {
            transformScale(object, newArg1, newArg2, newArg3);
        }
        else if (whichTransform == OBJECT_TRANSPARENCY) {
            transformTransparency(object, newArg1);
        }
        else if (whichTransform == OBJECT_MARKER) {
            // nothing to do for markers
        }
        else {
            System.out.println("Unknown transform type " + whichTransform);
        }
    }
    /**
     * Reused scratch objects, so a location update allocates nothing.
     */
    static Transform3D locTransformer = new Transform3D();
    static Vector3f transformNewLocation = new Vector3f();
    /**
     * locationData is a flat table of 5-int records (object, channel, x, y, z), and
     * locationDataIdx is the number of ints in use, always a multiple of 5. The initial 400 ints
     * hold 80 records, and the table doubles when full.
     */
    static int locationData[] = new int[400];
    static int locationDataIdx = 0;
    /**
     * Both arrays are indexed by object number and hold 100 entries. conflictObject marks objects
     * seen on both a live and a playback channel, and actualObjectLocation is the x index used by
     * collided.
     */
    static boolean[] conflictObject = new boolean[100];
    static int[] actualObjectLocation = new int[100];
    static int highestObjectNumber = 0;
    /**
     * Resets only the logical size and the per-object flags; old record contents stay in the array
     * and are overwritten by later appends. playFile calls this before starting a replay.
     */
    static public void resetLocationData() {
        locationDataIdx = 0;
        for (int i=0; i<100; i++) {
            conflictObject[i] = false;
            actualObjectLocation[i] = 0;
        }
        highestObjectNumber = 0;
    }
    /**
     * A record with the same object and channel is updated in place. Otherwise a new record is
     * appended. lastChannel ends as the channel of the last earlier record for this object, or -1
     * when there is none. The object becomes a conflict when the new channel's live or playback
     * kind differs from that earlier one.
     */
    static void storeLocation(int object, int channel, int x, int y, int z) {
        int lastChannel = -1;
        for (int i=0; i<locationDataIdx; i+=5) {
            if (object == locationData[i]) {
                lastChannel = locationData[i+1];
                if (channel == locationData[i+1]) {
                    locationData[i+2] = x;
                    locationData[i+3] = y;
                    locationData[i+4] = z;
                    return;
                }
            }
        }
        System.out.println("Adding entry for object " + object + ", channel " + channel);
        if (object > highestObjectNumber) {
            highestObjectNumber = object;
        }
        // The object<100 test keeps the index inside conflictObject's 100 entries.
        if (isLive(lastChannel) != isLive(channel) && object < 100) {
            conflictObject[object] = true;
        }
        // Only the used part of the table is copied into the doubled array.
        if (locationDataIdx + 5 > locationData.length) {
            int grown[] = new int[locationData.length * 2];
            System.arraycopy(locationData, 0, grown, 0, locationDataIdx);
            locationData = grown;
        }
        locationData[locationDataIdx++] = object;
        locationData[locationDataIdx++] = channel;
        locationData[locationDataIdx++] = x;
        locationData[locationDataIdx++] = y;
        locationData[locationDataIdx++] = z;
    }
    /**
     * Channels at or above CommandReader.PLAYBACK_CHANNEL_INDICATOR belong to playback, and every
     * channel below it counts as live.
     */
    static boolean isLive(int channel) {
        if (channel >= CommandReader.PLAYBACK_CHANNEL_INDICATOR) {
           return false;
        }
        return true;
    }
    /**
     * Returns the first record found for the object. For a conflict object, live records are
     * skipped, so a replayed position takes precedence over live input. The chosen x index is
     * stored for collided. When no record qualifies, the answer stays (0,0,0).
     */
    static void getLocation(int object, int answer[]) {
        int ax=0, ay=0, az=0;
        int count = 0;
        int i;
        for (i=0; i<locationDataIdx; i+=5) {
            if (object == locationData[i]) {
                if (!conflictObject[object] ||
                     !isLive(locationData[i+1])) {
                    answer[0] = locationData[i+2];
                    answer[1] = locationData[i+3];
                    answer[2] = locationData[i+4];
                    actualObjectLocation[object] = i+2;
                    return;
                }
            }
        }
        if (count == 0) {
            answer[0] = 0;
            answer[1] = 0;
            answer[2] = 0;
        }
        else {
            answer[0] = ax/count;
            answer[1] = ay/count;
            answer[2] = az/count;
        }
    }
    /**
     * Shared scratch arrays: location receives getLocation's answer.
     */
    static int location[] = new int[3];
    static int scale[] = new int[3];
    /**
     * Ignored unless the object number indexes a registered Transform that has a TransformGroup.
     * Coordinates are hundredths of a scene unit, so 250 becomes 2.5. setTranslation replaces only
     * the translation and keeps the group's rotation and scale. The applied position may come from
     * a different channel than the caller's, because getLocation may prefer playback. Locking the
     * group serializes store, read, apply and collision check among callers using the same group.
     */
    public static void transformLocation(int channel, int object,
        int newX, int newY, int newZ) {
        if (defControlList == null || object >= defControlList.size()) {
            return;
        }
        Transform xform = getDeffedTransform(object);
        if (xform == null) {
            return;
        }
        TransformGroup tg = xform.getTransformGroup();
        if (tg == null) {
            return;
        }
        synchronized (tg) {
            storeLocation(object, channel, newX, newY, newZ);
            getLocation(object, location);
            tg.getTransform(locTransformer);
            transformNewLocation.x = location[0]/100f;
            transformNewLocation.y = location[1]/100f;
            transformNewLocation.z = location[2]/100f;
            locTransformer.setTranslation(transformNewLocation);
            tg.setTransform(locTransformer);
            checkForCollisions();
        }
    }
    static Transform3D orientTransformer = new Transform3D();
    static Vector3f orientVec = new Vector3f();
    static Transform3D xTransformer = new Transform3D();
    static Transform3D zTransformer = new Transform3D();
    static Vector3d xlation = new Vector3d();
    static Matrix3d m3d = new Matrix3d();
    /**
     * Angles are in degrees and arrive in y, x, z order, so 90 becomes π/2. The result is
     * rotY·rotX·rotZ. rotY overwrites the whole matrix, which is why the translation is read out
     * first and put back by set(m3d, xlation, 1d). That call sets the scale to 1.
     */
    public static void transformOrientation(int object, int yOrient, int xOrient, int zOrient) {
        if (defControlList == null || object >= defControlList.size()) {
            return;
        }
        Transform xform = getDeffedTransform(object);
        if (xform == null) {
            return;
        }
        TransformGroup tg = xform.getTransformGroup();
        if (tg == null) {
            return;
        }
        tg.getTransform(orientTransformer);
        // scrape off any position information to put back on the way out
        orientTransformer.get(m3d, xlation);
        orientTransformer.rotY(yOrient/360d*Math.PI*2d);
        xTransformer.rotX(xOrient/360d*Math.PI*2d);
        zTransformer.rotZ(zOrient/360d*Math.PI*2d);
        orientTransformer.mul(xTransformer);
        orientTransformer.mul(zTransformer);
        orientTransformer.get(m3d);
        orientTransformer.set(m3d, xlation, 1d);
        tg.setTransform(orientTransformer);
    }
    static Transform3D scaleTransformer = new Transform3D();
    static Vector3d scaleFactor = new Vector3d();
    /**
     * Percentages must lie in 1..1000, that is 0.01x to 10x on every axis, or the whole command is
     * dropped; 250 gives a factor of 2.5. setScale keeps the existing rotation and translation.
     */
    public static void transformScale(int object, int scaleXpercent,
            int scaleYpercent, int scaleZpercent) {
        if (defControlList == null || object >= defControlList.size()) {
            return;
        }
        if (scaleXpercent <= 0 || scaleYpercent <= 0 ||
            scaleZpercent <= 0 || scaleXpercent > 1000 ||
            scaleYpercent > 1000 || scaleZpercent > 1000) {
            return;
        }
        Transform xform = getDeffedTransform(object);
        if (xform == null) {
            return;
        }
        TransformGroup tg = xform.getTransformGroup();
        if (tg == null) {
            return;
        }
        tg.getTransform(scaleTransformer);
        scaleFactor.x = scaleXpercent/100d;
        scaleFactor.y = scaleYpercent/100d;
        scaleFactor.z = scaleZpercent/100d;
        scaleTransformer.setScale(scaleFactor);
        tg.setTransform(scaleTransformer);
    }
    /**
     * Needs at least two records (more than 5 ints). Takes the bounding box of every stored
     * position across all objects and channels and turns each extent into a percentage with
     * integer steps of 15. For example, an x extent of 47 gives 47/15=3 and then 300. Axes with
     * zero extent become 100, unless all three are zero, in which case the method reports false.
     */
    static boolean getScale(int object, int scale[]) {
        if (locationDataIdx <= 5) {
            // not a large enough sample
            return false;
        }
        int xmin, xmax, ymin, ymax, zmin, zmax;
        xmin = xmax = locationData[2];
        ymin = ymax = locationData[3];
        zmin = zmax = locationData[4];
        int i;
        for (i=5; i<locationDataIdx; i+=5) {
            // The else branch is enough: a value below the current minimum cannot also exceed the
            // maximum.
            if (locationData[i+2] < xmin) {
                xmin = locationData[i+2];
            }
            else {
                if (locationData[i+2] > xmax) {
                    xmax = locationData[i+2];
                }
            }
            if (locationData[i+3] < ymin) {
                ymin = locationData[i+3];
            }
            else {
                if (locationData[i+3] > ymax) {
                    ymax = locationData[i+3];
                }
            }
            if (locationData[i+4] < zmin) {
                zmin = locationData[i+4];
            }
            else {
                if (locationData[i+4] > zmax) {
                    zmax = locationData[i+4];
                }
            }
        }
        scale[0] = ((xmax - xmin)/15)*100;
        scale[1] = ((ymax - ymin)/15)*100;
        scale[2] = ((zmax - zmin)/15)*100;
        if (scale[0] == 0 && scale[1] == 0 && scale[2] == 0) {
            return false;
        }
        for (int j=0; j<3; j++) {
            if (scale[j] == 0) {
                scale[j] = 100;
            }
        }
        return true;
    }
             
    /**
     * setSignalLocation moves the spotlight through these. spotlightTransform is seeded from the
     * group in setSpotlightTransformGroup, so only its translation changes afterwards.
     */
    static Vector3f xlateVec = new Vector3f();
    static Transform3D spotlightTransform = new Transform3D();
    static TransformGroup spotlightTransformGroup;
    /**
     * Requires a registered Material that has a Java 3D material. Channel values are percentages,
     * so 50 becomes 0.5, and they are not clamped.
     */
    public static void transformEmissiveColor(int objectNumber,
            int emisRed, int emisGreen, int emisBlue) {
        if (defControlList == null || objectNumber >= defControlList.size()) {
            return;
        }
        Material theMaterial = getDeffedMaterial(objectNumber);
        if (theMaterial == null) {
            return;
        }
        javax.media.j3d.Material j3d = theMaterial.getJ3dMaterial();
        if (j3d == null) {
            return;
        }
        j3d.setEmissiveColor(emisRed/100f, emisGreen/100f, emisBlue/100f);
    }
    /**
     * Uses the same lookup and percentage scaling as transformEmissiveColor, but sets the diffuse
     * color.
     */
    public static void transformDiffuseColor(int objectNumber,
            int diffRed, int diffGreen, int diffBlue) {
        if (defControlList == null || objectNumber >= defControlList.size()) {
            return;
        }
        Material theMaterial = getDeffedMaterial(objectNumber);
        if (theMaterial == null) {
            return;
        }
        javax.media.j3d.Material j3d = theMaterial.getJ3dMaterial();
        if (j3d == null) {
            return;
        }
        j3d.setDiffuseColor(diffRed/100f, diffGreen/100f, diffBlue/100f);
    }
    /**
     * Java 3D treats 0 as opaque and 1 as fully transparent, so 40 percent becomes 0.4. The value
     * is not clamped.
     */
    static public void transformTransparency(int objectNumber,
            int transparencyPercent) {
        if (defControlList == null || objectNumber >= defControlList.size()) {
            return;
        }
        TransparencyAttributes transparency = getDeffedTransparency(objectNumber);
        if (transparency == null ) {
            return;
        }
        transparency.setTransparency(transparencyPercent/100f);
    }
    /**
     * Raw location bounds used to clamp and normalize x and y in setSignalLocation. They are set
     * by setCalibrationRanges or loaded from a file header by playFile, and recordFile writes them
     * out.
     */
    static int minX;
    static int maxX;
    static int xRange;
    static int minY;
    static int maxY;
    static int yRange;
    static int minZ;
    static int maxZ;
    static int zRange;
    /**
     * Per-receiver signal bounds, indexed by receiver.
     */
    static int minSignal[]; 
    static int maxSignal[]; 
    static int signalRange[]; 
    /**
     * Orientation fixes applied to the normalized x and y. calibrated gates setSignalLocation, and
     * once set, nothing here sets it back to false.
     */
    public static boolean swapXY;
    public static boolean changeXsign;
    public static boolean changeYsign;
    public static boolean calibrated = false;
    /**
     * signals holds one triplet per receiver: flag, min, max. A flag above 0 means the receiver is
     * calibrated. For example, {1,10,90, 0,0,0} gives receiver 0 the range 10..90 (80) and zeros
     * receiver 1. The arrays are reallocated only when the receiver count changes.
     */
    public static void setCalibrationRanges(int xmin, int xmax, 
            int ymin, int ymax, int zmin, int zmax, int signals[]) {
        minX = xmin;
        maxX = xmax;
        minY = ymin;
        maxY = ymax;
        minZ = zmin;
        maxZ = zmax;
        xRange = maxX - minX;
        yRange = maxY - minY;
        zRange = maxZ - minZ;
        // Integer division, so a trailing partial triplet is ignored.
        int numReceivers = signals.length/3;
        if (minSignal == null || minSignal.length != numReceivers) {
            minSignal = new int[numReceivers];
            maxSignal = new int[numReceivers];
            signalRange = new int[numReceivers];
        }
        int sigOff = 0;
        for (int i=0; i<numReceivers; i++) {
            if (signals[sigOff++] > 0) {
                minSignal[i] = signals[sigOff++];
                maxSignal[i] = signals[sigOff++];
                signalRange[i] = maxSignal[i] - minSignal[i];
                calibrated = true;
            }
            else {
                minSignal[i] = 0;
                maxSignal[i] = 0;
                signalRange[i] = 0;
                sigOff += 2;
            }
        }
    }

    /**
     * numberSignals is the signal count from the latest setSignalLocation call. signalInfo is the
     * recorded signal command: channel, SIGNAL_INDICATOR, then the signals. locationInfo carries
     * channel, LOCATION_INDICATOR and the raw x, y, z.
     */
    static int numberSignals = 0;
    static float signalInRange[] = null;
    static int locationInfo[] = new int[5];
    static int signalInfo[] = null;
    /**
     * Order of steps: skip until calibrated, resize the buffers on a count change, apply the noise
     * filter, record, clamp and normalize position, normalize signals, apply flips and swap, move
     * the spotlight, then feed the visualizers.
     */
    public static void setSignalLocation(int channel, int x, int y, int z,
            int signals[]) {
        if (!calibrated) {
            return;
        }
        // A count change also discards signalInRange, so it is rebuilt at the new size further
        // down.
        if (numberSignals != signals.length) {
            numberSignals = signals.length;
            signalInfo = new int[numberSignals + 2];
            signalInfo[1] = SIGNAL_INDICATOR;
            signalInRange = null;
        }
        // Readings below a receiver's threshold are replaced with its minimum, and this writes
        // into the caller's array. The recorded values are therefore the filtered ones.
        if (noiseFilterValue != null) {
            for (int i=0; i<signals.length; i++) {
                if (signals[i] < noiseFilterValue[i]) {
                    // the low bound is different for each signal
                    signals[i] = minSignal[i]; // set signal to zero
                }
            }
        }
        // The raw, unclamped x, y, z are recorded. Any write failure turns recording off instead
        // of propagating.
        if (recordToFile != null) {
            try {
                locationInfo[0] = channel;
                locationInfo[1] = LOCATION_INDICATOR;
                locationInfo[2] = x;
                locationInfo[3] = y;
                locationInfo[4] = z;
                recordToFile.writeCommand(locationInfo);
                signalInfo[0] = channel;
                for (int i=0; i<signals.length; i++) {
                     signalInfo[i+2] = signals[i];
                }
                if (signals.length > 0 ) {
                    recordToFile.writeCommand(signalInfo);
                }
            }
            catch (Exception e) {
                System.out.println("RecordToFile exception: " + e);
                e.printStackTrace();
                // throw away the problem
                recordToFile = null;
                recordToFileNumber = 0;
            }
        }
        // x, y, z are uncalibrated raw values
            // transform values from true x,y,z to visualizer-relative x,y

        if (x < minX) { x = minX; }
        if (x > maxX) { x = maxX; }
        if (y < minY) { y = minY; }
        if (y > maxY) { y = maxY; }
        // Clamped values map minX..maxX onto 0..1; for example minX=100, maxX=300 and x=250 give
        // 0.75. z is neither clamped nor used.
        float normx = ((float) (x-minX))/xRange;
        float normy = ((float) (y-minY))/yRange;
            if (signalInRange == null) {
                // When the array must be built and the count is outside 1..99, the method returns
                // here, so the spotlight and visualizers are not updated.
                if (numberSignals <= 0 || numberSignals >= 100) {
                    return;
                }
                signalInRange = new float[numberSignals];
            }
            // Receivers with a zero range read 0. With a positive noise threshold, a reading is
            // measured from the threshold over the remaining range. For example, with min 10, max
            // 90 and a 25% filter, the threshold is 30 and the range 60, so a reading of 60 gives
            // 0.5.
            for (int i=0; i<numberSignals; i++) {
                if (signalRange[i] == 0) {
                    signalInRange[i] = 0;
                }
                else if (noiseFilterValue != null) {
                    if (noiseFilterValue[i] > 0) {
                        if (noiseFilterSignalRange[i] > 0) {
                           signalInRange[i] =
                               ((float) (signals[i] - noiseFilterValue[i]))/
                                noiseFilterSignalRange[i];
                        }
                    }
                    else {
                        signalInRange[i] =
                             ((float) (signals[i] - minSignal[i]))/
                              signalRange[i];
                    }
                }
                else {
                    signalInRange[i] = ((float) (signals[i] - minSignal[i]))/
                        signalRange[i];
                }
            }
            // The flips apply to the unswapped axes, and the swap happens after them.
            if (changeXsign) {
                normx = 1.0f - normx;
            }
            if (changeYsign) {
                normy = 1.0f - normy;
            }
            if (swapXY) {
                float t;
                t = normx;
                normx = normy;
                normy = t;
            }
        // normx 0..1 becomes scene x -2.5..2.5, and normy becomes z -1..1, with y fixed at 0. For
        // example, 0.75 and 0.5 give (1.25, 0, 0).
        xlateVec.set(5f*normx - 2.5f, 0f, 2f*normy - 1f);
        spotlightTransform.setTranslation(xlateVec);
        if (spotlightTransformGroup != null) {
            spotlightTransformGroup.setTransform(spotlightTransform);
        }
        // Visualizer i receives signal i, bounded by the smaller of the two counts. The
        // coordinates are passed y first, then x.
        if (gridVisualization != null) {
            int limit = numberSignals;
            if (numberGridVisualizers < limit) {
               limit = numberGridVisualizers;
            }
            for (int i=0; i<limit; i++) {
               VisualProperties vp =
                   (VisualProperties) gridVisualizerList.elementAt(i);
               vp.setVisualProperties(normy, normx, signalInRange[i], seenColor, rampColor);
            }
        }
    }
    /**
     * Per-receiver thresholds and the range left above each one, built by setNoiseFilterPercent.
     */
    static int noiseFilterValue[] = null;
    static int noiseFilterSignalRange[] = null;
    /**
     * Does nothing until setSignalLocation has established the signal count. The threshold is min
     * plus percent of the calibrated range, with integer division, as in the 10..90 at 25% example
     * giving 30 with 60 remaining.
     */
    public static void setNoiseFilterPercent(int percent) {
        if (numberSignals == 0) {
            return;
        }
        if (noiseFilterValue == null ||
            noiseFilterValue.length != numberSignals) {
            noiseFilterValue = new int[numberSignals];
            noiseFilterSignalRange = new int[numberSignals];
        }
        for (int i=0; i<numberSignals; i++) {
            int factor = ((maxSignal[i] - minSignal[i])*percent)/100;
            noiseFilterValue[i] = minSignal[i] + factor;
            noiseFilterSignalRange[i] = maxSignal[i] - noiseFilterValue[i];
        }
    }
    /**
     * The primary visualizer, which is also placed in gridVisualizerList.
     */
    static VisualProperties gridVisualization;
    /**
     * Capabilities are set before the visualizer is appended, and each call adds another list
     * entry.
     */
    public static void setGridVisualization(VisualProperties vp) {
        gridVisualization = vp;
        gridVisualization.setVisualCapabilities();
        addGridVisualizer(gridVisualization);
    }
    /**
     * Seeding spotlightTransform from the group keeps the group's existing rotation and scale when
     * setSignalLocation later replaces the translation.
     */
    public static void setSpotlightTransformGroup(
            TransformGroup spotlightTG) {
        spotlightTransformGroup = spotlightTG;
        spotlightTransformGroup.getTransform(spotlightTransform);
    }
    /**
     * A non-null writer means recording is active, and transformObject and setSignalLocation check
     * it. A file number of 0 means no recording.
     */
    static CommandWriter recordToFile = null;
    static int recordToFileNumber = 0;
    public static int getRecordFileNumber() {
        return recordToFileNumber;
    }
    /**
     * Ends any current recording and drops the playback reader reference without closing it. It
     * then opens data.<n> behind a TimeInjector and writes three header commands on channel 0:
     * FORMAT_VERSION with recordFormatVersion, then LOCATION_RANGES, then SIGNAL_RANGES. playFile
     * reads them back in this exact order and layout.
     */
    public static void recordFile(int fileNumber) {
        stopRecording();
        playFromFile = null;
        recordToFileNumber = fileNumber;
        System.out.println("supposed to be recording file " + fileNumber);
        try {
            recordToFile = new CommandWriter(
                new FileOutputStream("data." + fileNumber),
                Command.INT_FORMAT);
            recordToFile = new TimeInjector(recordToFile);
            int fileVersionCommand[] = new int[3];
            int calibrationCommand[] = new int[11];
            // Layout is channel, type, count, then a min/max/range triplet per signal; 4 signals
            // need 3·4+3=15 ints.
            int signalCalCommand[] = new int[3*numberSignals + 3];
            fileVersionCommand[0] = 0;
            fileVersionCommand[1] = FORMAT_VERSION;
            fileVersionCommand[2] = recordFormatVersion;
            recordToFile.writeCommand(fileVersionCommand);
            calibrationCommand[0] = 0;
            calibrationCommand[1] = LOCATION_RANGES;
            calibrationCommand[2] = minX;
            calibrationCommand[3] = maxX;
            calibrationCommand[4] = xRange;
            calibrationCommand[5] = minY;
            calibrationCommand[6] = maxY;
            calibrationCommand[7] = yRange;
            calibrationCommand[8] = minZ;
            calibrationCommand[9] = maxZ;
            calibrationCommand[10] = zRange;
            recordToFile.writeCommand(calibrationCommand);
            signalCalCommand[0] = 0;
            signalCalCommand[1] = SIGNAL_RANGES;
            signalCalCommand[2] = numberSignals;
            int off = 3;
            for (int i=0; i<numberSignals; i++) {
                signalCalCommand[off++] = minSignal[i];
                signalCalCommand[off++] = maxSignal[i];
                signalCalCommand[off++] = signalRange[i];
            }
            recordToFile.writeCommand(signalCalCommand);
        }
        catch (Exception e) {
            System.out.println("Failed opening recordToFile");
            System.out.println(e);
            stopRecording();
        }
    }
    static CommandReader playFromFile = null;
    /**
     * Written into every header and required to match exactly on replay.
     */
    static final int recordFormatVersion = 3;
    /**
     * Ends recording, opens data.<n> and checks the version header. It then loads the location and
     * signal calibration, marks the model calibrated, clears stored positions and starts a
     * PlayThread. Threads for files 1 and 2 become the collision listeners used by pauseThread,
     * resumeThread and resumeOnCollision. Other file numbers play without a listener. Exceptions
     * are only printed.
     */
    public static void playFile(int fileNumber,
            ThreadFinished callWhenDone) {
        if (recordToFile != null) {
            try {
                stopRecording();
            }
            catch (Exception e) {
                recordToFile = null;
                recordToFileNumber = 0;
            }
        }
        try {
            playFromFile =
                new CommandReader(new FileInputStream("data." + fileNumber),
                    Command.INT_FORMAT);
            int command[] = playFromFile.readCommand();
            if (command == null || command[1] != FORMAT_VERSION) {
                System.out.println("Unexpected header, missing FORMAT_VERSION indicator");
                playFromFile.close();
                playFromFile = null;
            }
            else {
                if (command[2] != recordFormatVersion) {
                   System.out.println("File is format version " + command[2] +
                       ", expected version " + recordFormatVersion);
                   playFromFile.close();
                   playFromFile = null;
                }
            }
            command = playFromFile.readCommand();
            if (command == null || command[1] != LOCATION_RANGES) {
                System.out.println("Unexpected header, missing LOCATION_RANGES indicator");
                playFromFile.close();
                playFromFile = null;
            }
            else { 
                // Reads the same nine fields, at offsets 2..10, that recordFile writes into
                // calibrationCommand.
                int off = 2;
                minX = command[off++];
                maxX = command[off++];
                xRange = command[off++];
                minY = command[off++];
                maxY = command[off++];
                yRange = command[off++];
                minZ = command[off++];
                maxZ = command[off++];
                zRange = command[off++];
            }
            command = playFromFile.readCommand();
            if (command == null || command[1] != SIGNAL_RANGES) {
                System.out.println("Unexpected header, missing SIGNAL_RANGES indicator");
                playFromFile.close();
                playFromFile = null;
            }
            else { 
                // The count sits at index 2 and the triplets start at index 3, matching
                // signalCalCommand.
                int off = 3;
                int signalCount = command[2];
                if (minSignal == null || minSignal.length != signalCount) {
                    minSignal = new int[signalCount];
                    maxSignal = new int[signalCount];
                    signalRange = new int[signalCount];
                }
               for (int i=0; i<signalCount; i++) {
                    minSignal[i] = command[off++];
                    maxSignal[i] = command[off++];
                    signalRange[i] = command[off++];
                }
                calibrated = true; // we now have some idea what's going on
                // Cleared before the thread starts, so positions left from earlier input play no
                // part in conflicts or collisions with the new replay.
                resetLocationData();
                PlayThread pt = new PlayThread(playFromFile, signalCount,
                          fileNumber, callWhenDone);
                if (fileNumber == 1) {
                   collisionListener1 = pt;
                }
                else if (fileNumber == 2) {
                   collisionListener2 = pt;
                }
                pt.start();
            }
        }
        catch (Exception e) {
            System.out.println("Failed opening playFromFile: " + e);
        }
    }
    /**
     * Ends recording, closes and drops the playback reader, then notifies every registered
     * listener through resumeOnCollision.
     */
    public static void recplayStop(int channel) {
        stopRecording();
        if (playFromFile != null) {
            playFromFile.close();
        }
        playFromFile = null;
        resumeOnCollision();
    }
    /**
     * When nothing is being recorded, this only resets the fields.
     */
    static void stopRecording() {
        if (recordToFile != null) {
            recordToFile.close();
        }
        recordToFile = null;
        recordToFileNumber = 0;
    }
    /**
     * Thread numbers other than 1 and 2, or a number whose listener is not set, are ignored.
     */
    public static void pauseThread(int threadNumber) {
        if (threadNumber == 1 && collisionListener1 != null) {
            collisionListener1.waitForCollision();
        }
        else if (threadNumber == 2 && collisionListener2 != null) {
           collisionListener2.waitForCollision();
        }
    }
    /**
     * Set by playFile for files 1 and 2; nothing in this class clears them.
     */
    static CollisionListener collisionListener1 = null;
    static CollisionListener collisionListener2 = null;
    /**
     * Notifies both listeners, whichever pair of objects collided.
     */
    public static void resumeOnCollision() {
        if (collisionListener1 != null) {
            collisionListener1.collided();
        }
        if (collisionListener2 != null) {
            collisionListener2.collided();
        }
    }
    /**
     * Notifies only the listener for the given number.
     */
    public static void resumeThread(int threadNumber) {
        System.out.println("Resuming thread " + threadNumber);
        if (threadNumber == 1) {
            System.out.println("Calling collided");
            if (collisionListener1 != null) {
                collisionListener1.collided();
            }
        }
        else if (threadNumber == 2 && collisionListener2 != null) {
            collisionListener2.collided();
        }
    }
    
    /**
     * Waits for doneLoading, then, under the lock, writes the names as one byte per char (the low
     * 8 bits). Names are separated by commas and the last is ended with a NUL. For example,
     * ["Box","Cone"] gives "Box,Cone\0", 9 bytes, which matches the size sum of lengths plus one
     * per name. Returns null when no names are registered.
     */
    public static byte[] getNameListAsBytes() {
        loadGuard.awaitCondition();
        synchronized (sync) {
            int totalSize = 0;
            for (int i=0; i<nameList.size(); i++) {
                totalSize += ((String) nameList.elementAt(i)).length();
                totalSize++;
            }
            StringBuffer sb = new StringBuffer();
            if (totalSize > 0) {
                byte result[] = new byte[totalSize];
                int cursor = 0;
                for (int i=0; i<nameList.size(); i++) {
                    String current = (String) nameList.elementAt(i);
                    int len = current.length();
                    for (int j=0; j<len; j++) {
                        result[cursor++] = (byte) current.charAt(j);
                        sb.append(current.charAt(j));
                    }
                    if (i < nameList.size() - 1) {
                        result[cursor++] = ',';
                        sb.append(',');
                    }
                    else {
                        result[cursor++] = '\0';
                    }
                }
                System.out.println("DEFs to neattools: " + sb);
                return result;
            }
            System.out.println("DEFs: none");
            return null;
        }
    }

    /**
     * Returns the control at the index only if it has the wanted type, otherwise null. Callers
     * check the index first, because elementAt throws when the index is out of range.
     */
    static Material getDeffedMaterial(int object) {
        Object control = defControlList.elementAt(object);
        if (control instanceof Material) {
            return (Material) control;
        }
        return null;
    }
    static Transform getDeffedTransform(int object) {
        Object control = defControlList.elementAt(object);
        if (control instanceof Transform) {
            return (Transform) control;
        }
        return null;
    }
    static TransparencyAttributes getDeffedTransparency(int object) {
        Object control = defControlList.elementAt(object);
        if (control instanceof TransparencyAttributes) {
            return (TransparencyAttributes) control;
        }
        return null;
    }
    /**
     * Must be set through setFaderThread before setFaderSpeed is called, which passes the value
     * through unchanged.
     */
    static FaderThread faderThread;
    public static void setFaderSpeed(int tenthPercentPerSecond) {
        faderThread.setSpeed(tenthPercentPerSecond);
    }
    public static void setFaderThread(FaderThread newFaderThread) {
        faderThread = newFaderThread;
    }
    /**
     * rampColor holds signalColor minus seenColor per component and starts at zero until either
     * setter runs. With the default seen color and a white signal color, the ramp becomes (0.5,
     * 0.1, 0.8). seenColor and rampColor are handed to every visualizer update.
     */
    static Color3f seenColor = new Color3f(0.5f, 0.9f, 0.2f);
    static Color3f markColor = new Color3f(0.5f, 0.9f, 0.2f);
    static Color3f signalColor = new Color3f(1.0f, 1.0f, 1.0f);
    static Color3f rampColor = new Color3f(0.0f, 0.0f, 0.0f);
    static float redRamp, greenRamp, blueRamp;
    public static void setBrushSize(float size) {
        if (gridVisualization != null) {
            gridVisualization.setBrushSize(size);
        }
    }
    public static void setSignalHeight(float height) {
        if (gridVisualization != null) {
           gridVisualization.setSignalHeight(height);
        }
    }
    /**
     * Keeps the caller's Color3f object itself, then recomputes the ramp.
     */
    public static void setSeenColor(Color3f color) {
        seenColor = color;
        redRamp = signalColor.x - seenColor.x;
        greenRamp = signalColor.y - seenColor.y;
        blueRamp = signalColor.z - seenColor.z;
        rampColor.x = redRamp;
        rampColor.y = greenRamp;
        rampColor.z = blueRamp;
    }
    /**
     * Keeps the caller's Color3f object and recomputes the ramp against the current seen color.
     */
    public static void setSignalColor(Color3f color) {
        signalColor = color;
        redRamp = signalColor.x - seenColor.x;
        greenRamp = signalColor.y - seenColor.y;
        blueRamp = signalColor.z - seenColor.z;
        rampColor.x = redRamp;
        rampColor.y = greenRamp;
        rampColor.z = blueRamp;
    }
    /**
     * Fades only the primary visualizer when one is set; otherwise it fades each listed
     * visualizer. resetColor is passed as is, so it should be set first.
     */
    public static void fade(int fadePercent, int markPercent) {
        if (gridVisualization != null) {
             gridVisualization.fade(resetColor, fadePercent, 0.0f, markPercent);
        }
        else  if (gridVisualizerList != null) {
            int limit = gridVisualizerList.size();
            for (int i=0; i<limit; i++) {
               VisualProperties vp =
                   (VisualProperties) gridVisualizerList.elementAt(i);
               vp.fade(resetColor, fadePercent, 0.0f, markPercent);
            }
            return;
        }
    }

    /**
     * With exactly one listed visualizer, the primary visualizer's full reset is used. With any
     * other count, each entry's resetNonBlack is used, and an empty list does nothing.
     */
    public static void resetVisualization() {
        if (gridVisualizerList != null) {
            int count = gridVisualizerList.size();
            if (count != 1) {
              for (int i=0; i<count; i++) {
                 VisualProperties vp =
                    (VisualProperties) gridVisualizerList.elementAt(i);
                 vp.resetNonBlack(resetColor);
              }
              return;
            }
            gridVisualization.resetVisualization(resetColor);
        }
    }
    /**
     * pageColor paints pages in colorSectionPage. resetColor stays null until setResetColor is
     * called.
     */
    static Color3f pageColor = new Color3f(1.0f, 1.0f, 1.0f);
    static Color3f resetColor;
    public static void setResetColor(Color3f newResetColor) {
        resetColor = newResetColor;
    }
}
