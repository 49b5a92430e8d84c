package com.dortavex.menu;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import obsatra.AdHost;
import obsatra.AdScreen;

import unnamed.MainCanvas;

/**
 * Entry point. The constructor starts a thread that loads scores, reads the JAD attributes, then
 * opens the ad screen or the main screen.
 */
public class AppMidlet extends MIDlet implements AdHost {

    public static AppMidlet md;
    public static Display display;

    public static String adsFlag = "";
    public static String pasString = "Yes";
    private String addCheckKey = "CheckADD";

    private AdScreen adScreen;

    private boolean adEnabled = false;
    //ad..........................
    public int fulladSkipAction;
    public boolean started;

    public static boolean ASHA_501;
    //match url ....
    public static String allMatchUrl = "http://cricscore-api.appspot.com/csa";
    //live score arry....................
    public static String[] liveScoreID;
    public static String[] teamOne;
    public static String[] teamTwo;
    
    public AppMidlet() {
        // Set before the score load, because ScoreLoader can call showAlert, which finds the
        // display through md.
        md = this;
        ASHA_501=isNokiaAsha501();
        display = Display.getDisplay(this);
        // The requests below run on a thread of their own, so the constructor returns at once.
        new Thread() {
            public void run() {
                // get the current score
                intiGetScore();
                // load app properties
                loadAppProperties();
                String serverFlag = "";
                try {

                    // IOF "No" stores the "Yes" flag, so the branch below shows the ad screen with no
                    // network request.
                    if (AppConfig.ioFlag.equalsIgnoreCase("No")) {
                        adsFlag = pasString;
                        PrefStore.save(addCheckKey, pasString);
                    }

                    adsFlag = PrefStore.load(addCheckKey);
                    System.out.println("adsFlag:" + adsFlag);
                    // The server is asked only while the stored flag is not "Yes". A "Yes" answer is
                    // saved, so later launches skip the request.
                    if (!adsFlag.equalsIgnoreCase(pasString)) {
                        try {
                            serverFlag = NetworkHelper.getInstance().fetchAdsFlag();
                        } catch (Exception e) {
                        }
                        // A missing header gives null, and an empty string makes the comparison below
                        // false.
                        if (serverFlag == null) {
                            serverFlag = "";
                        }
                        if (serverFlag.equalsIgnoreCase(pasString)) {
                            adEnabled = true;
                            adsFlag = pasString;
                            PrefStore.save(addCheckKey, adsFlag);
                            showAdScreen();
                        }
                    } else {
                        showAdScreen();
                    }

                } catch (Exception e) {
                }
                // Without the "Yes" flag no ad screen was shown, so the main screen opens.
                if (!adsFlag.equalsIgnoreCase(pasString)) {
                    startMainApp();
                }
            }
        }.start();
    }

    /**
     * get the current matches scores details...............
     */
    public void intiGetScore() {
        try {
            new ScoreLoader(allMatchUrl, false);
        } catch (SecurityException s) {
        }
    }
    /**
     * it will load app constatnt properties values
     */
    private void loadAppProperties() {
        String appAdddress = "";
        try {
            appAdddress = "Version " + getAppProperty("MIDlet-Version");
            appAdddress = getAppProperty("MIDlet-Vendor");
            appAdddress = getAppProperty("MIDlet-Name");
            AppConfig.smId = getAppProperty("SMID");
            AppConfig.statsId = getAppProperty("STATS");
            AppConfig.ioFlag = getAppProperty("IOF");
            appAdddress = getAppProperty("ZID");
            appAdddress = getAppProperty("IA-X-appID");
            appAdddress = getAppProperty("WWWD");
            // SMID must be numeric. If it is not, appId keeps its earlier value, but the fields
            // set above stay set.
            AppConfig.appId = Integer.parseInt(AppConfig.smId);
        } catch (Exception ex) {
        }
    }

    /**
     * it will show the main canvas
     */
    public void callMainCanvas() {
        display.setCurrent(new MainCanvas());
    }

    /**
     * it will open url through the platform.
     * 
     * @param url
     */
    public void iOpenUrl(String url) {
        System.out.println("iOpenUrl " + url);
        if (url.length() == 0) {
            showAlert("Check Url");
            return;
        }

        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        try {
            System.out.println("iOpenUrl " + url);
            platformRequest(url);
        } catch (Exception e) {
        }
    }

    public static boolean isNokiaAsha501() {
        String model = System.getProperty("microedition.platform");
      
        boolean isAsha = false;
        System.out.println("model:" + model);
        // Any platform string containing both "50" and "Asha" counts.
        if (model != null && model.indexOf("50") != -1 && model.indexOf("Asha") != -1) {
           
            isAsha = true;
            
        }
        System.out.println("isAsha:" + isAsha);
        return isAsha;
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void midpStop() {
        // Without the "Yes" flag there is no ad screen, so the app exits at once. Otherwise exit
        // goes through a new AdScreen's stop.
        if (!adsFlag.equalsIgnoreCase(pasString)) {
            destroyApp(true);
            return;
        }
        adScreen = new AdScreen(this, AppConfig.appId, AppConfig.statsId, this);
        adScreen.stop();
    }
    // this function starts the ad screen
    private void showAdScreen() {
        adScreen = new AdScreen(this, AppConfig.appId, AppConfig.statsId, this);
        adScreen.start();

    }

    // this function is responsible for calling the Mainscreen of the app 
    public void startMainApp() {
        callMainCanvas();
    }

    public void ExisMainApp() {
        destroyApp(true);
    }

    /**
     * Needs md set by the constructor.
     */
    public static void showAlert(String str) {
        Alert alrt = new Alert("Info");
        alrt.setString(str);
        Display.getDisplay(md).setCurrent(alrt);
    }
}
