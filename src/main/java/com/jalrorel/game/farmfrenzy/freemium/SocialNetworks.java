/*
 * Shows a panel of share buttons, one per enabled social network plus an optional close button,
 * animates it up from below the screen, and turns stylus or key input into a choice that opens a
 * share URL or closes the panel. All state is static and shared by every method. The usual call
 * order is setEnable, initLocalization, initLockedImage, assigning snImageData, then init with the
 * MIDlet. After that, process and draw run each frame while setStylusState and setKey feed input.
 * setAchUrl or setRecordUrl builds the game link, and urlEncode with getUTFBytes percent-encodes
 * it into each network's share URL.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Vector;

public class SocialNetworks {
    /**
     * Network ids are the values kept in snSocialNetworks and in each button's SN_B_SOCIAL_ID
     * slot; getSocialURL switches on them.
     */
    public static final int SN_VKONTAKTE = 1;
    public static final int SN_FACEBOOK = 2;
    public static final int SN_TWITTER = 3;
    public static final int SN_MAIL = 4;
    public static final int SN_BUZZ = 5;
    public static final int SN_ODNOKLASSNIKI = 6;
    public static final int SN_UCRAFT = 7;
    public static final int SN_SMS = 0;
    /**
     * Marks the close button that initLockedImage appends last; pressing it plays the leave
     * animation and then makes process return SN_P_STATE_CLOSE.
     */
    public static final int SN_CLOSE = 255;
    /**
     * Stylus states passed to setStylusState. ST_NONE and ST_AFTER_PRESSED are internal and mean
     * the last event has already been consumed by getStylusParam.
     */
    public static final int ST_NONE = -1;
    public static final int ST_AFTER_PRESSED = -2;
    public static final int ST_RELEASED = 0;
    public static final int ST_PRESSED = 1;
    public static final int ST_DRAGGED = 2;
    public static final int ST_CORRECT_PRESSED = 10;
    /**
     * Return codes of process; SN_P_STATE_WORK equals the -1 that process returns while the panel
     * stays open.
     */
    public static final int SN_P_STATE_WORK = -1;
    public static final int SN_P_STATE_CLOSE = 1;
    public static final int SN_P_STATE_NO_INIT = 2;
    public static final int SN_P_STATE_CALL_UCRAFT = 7;
    
    /**
     * Each prefix has the URL-encoded share text appended by the matching get...URL method.
     */
    private static final String SN_URL_VKONTAKTE = "http://vkontakte.ru/share.php?url=";
    private static final String SN_URL_FACEBOOK = "http://m.facebook.com/sharer.php?u=";
    private static final String SN_URL_TWITTER = "https://mobile.twitter.com/home?status=";
    private static final String SN_URL_MAIL = "http://connect.mail.ru/share?url=";
    private static final String SN_URL_BUZZ = "http://www.google.com/buzz/post?url=";
    /**
     * getSocialURL returns null for this network, so choosing it opens nothing.
     */
    private static final String SN_URL_ODNOKLASSNIKI = null;
    
    // x position of button
    private static final int SN_B_X = 0;
    // y position of button
    private static final int SN_B_Y = 1;
    // social network id
    private static final int SN_B_SOCIAL_ID = 2;
    // width position
    private static final int SN_B_W = 3;
    // height position
    private static final int SN_B_H = 4;
    // end x position of animation
    private static final int SN_B_END_X = 5;
    // end y position of animation
    private static final int SN_B_END_Y = 6;
    // field count
    private static final int SN_B_DATA_SIZE = 7;
    
    /**
     * These tables are indexed by network id: slot 0 is the SN_SMS id, and slots 1 to 5 follow
     * VKONTAKTE through BUZZ.
     */
    private static final String[] SN_URL_DATA = {"", 
                                        SN_URL_VKONTAKTE, SN_URL_FACEBOOK, SN_URL_TWITTER, SN_URL_MAIL, SN_URL_BUZZ};
    private static final String[] SN_TITLE_DATA = {"", "&title=", "&t=", "&text=", "&title=", "&message="};
    private static final String[] SN_IMG_DATA = {"", "&image=", "", "", "&imageurl=", "&imageurl="};
    private static final String[] SN_DESCRIPTION_DATA = {"", "&description=", "", "", "&description=", ""};
    private static final String[] SN_ACH_DATA = {"", "&image=http%3A%2F%2Fwap.studio.example%2Fres%2Fach%2F", "", "", "", ""};
    
    private static final int SOCIAL_NETWORKS_COUNT = 8;
    
    // language parameter for social networks
    public static String snCureLang = null;
    // social networks url
    public static String snGameUrl = null;
    /**
     * Base links set by setEnable; setAchUrl and setRecordUrl append a number and the language
     * parameter to form snGameUrl.
     */
    public static String snGameUrlAch = null;
    public static String snGameUrlRecord = null;
    // social networks title
    public static String snGameTitle = null;
    // just game title
    public static String plainGameTitle = null;
    // social networks image url
    public static String snGameImgUrl = null;
    // social networks description
    public static String snGameDescription = null;
    public static boolean snGameNoParse = false;
    // sms text
    public static String snSmsText = null;
    public static String snSmsError = null;
    public static String snSmsOk = null;
    public static String snFormName = null;
    public static String snFormNumberText = null;
    public static String snFormOk = null;
    public static String snFormCancel = null;
    // social networks enable state
    private static boolean snEnable = false;
    // social networks init state
    private static boolean snInit = false;
    // locking buttons for image
    private static boolean snLockedImage = false;
    // buttons preferences
    // [x, y, id, w, h, endx, endy][0...n]
    public static int[][] snButtons = null;
    // current social networks array
    public static int[] snSocialNetworks = null;
    // array of social network image pict
    public static Image[] snImageData = null;
    // activate network
    private static int snActivateNetwork = -1;
    // target network
    private static int snTargetNetwork = -1;
    // modifiers
    public static boolean needCloseButton = false;
    // current game state
    private static int snState = 0;
    // current moving button
    private static int snMoveCurrButton = -1;
    // increment index
    private static int snMoveInc = 0;
    // main pointer of game application
    private static MIDlet snMainPointer = null;
    /**
     * Used only to repaint before the final click is handled; init casts the current Displayable,
     * which must therefore be a Canvas.
     */
    private static Canvas snMainCanvas = null;
    private static int snMainCanvasWidth = 0;
    private static int snMainCanvasHeight = 0;
    // current game move type    
    private static int snMoveType = 0;
    // current game move comes
    private static boolean snMoveComes = false;
    // current game move velocity
    private static int snVelocity = 0;
    // current game state
    private static final int SN_STATE_NONE = 0;
    private static final int SN_STATE_MOVE = 1;
    // move type
    private static final int SN_MOVE_TYPE_FROM_TOP = 0;
    // states for button process
    private static boolean snJustClose = false;

    /**
     * Bails out unless setEnable(true, ...) ran first. initLocalization must also run before this,
     * both because it clears snLockedImage and because the SMS button depends on snSmsText.
     */
    public static final void initLockedImage(String borders, String prefixPath, boolean needCloseButton){
        // reformat borders to ints[]
        if (!isEnable()){ return; }
        // Characters 0 to 4 of borders switch these five networks in this order, and only '1'
        // enables one. For example, "10100" gives [VKONTAKTE, TWITTER].
        int [] social = {SN_VKONTAKTE, SN_FACEBOOK, SN_TWITTER, SN_MAIL, SN_BUZZ};
        int len = borders.length();
        Vector vec = new Vector();
        for (int i=0; i<len && i<social.length; i+=1){
            if (borders.charAt(i) != '1'){ continue; }
            vec.addElement(new Integer(social[i]));
        }
        // The SMS button goes after the chosen networks, and only when a non-empty SMS text was
        // localized.
        if (snSmsText != null && !snSmsText.equals("")){
            vec.addElement(new Integer(SN_SMS));
        }
        int size = vec.size();
        social = new int[size];
        for (int i=0; i<size; i+=1){
            social[i] = ((Integer)vec.elementAt(i)).intValue();
        }
        // The close button, if requested, is appended after SMS, so it always comes last.
        initLockedImage(social, prefixPath, needCloseButton);
        // Runs after the buttons exist because it reads the size of snButtons[0], which means at
        // least one button must be present.
        initMenuButtons(borders);
    }
    
    /**
     * Upper-case hex digits indexed by a 4-bit nibble value for appendHex.
     */
    private static char[] hexChar = {
        '0', '1', '2', '3',
        '4', '5', '6', '7',
        '8', '9', 'A', 'B',
        'C', 'D', 'E', 'F'
    };

    /**
     * For each of the first three border flags, holds the slot number among the enabled ones, or
     * -1 when the flag is '0'.
     */
    public static int[] snMenuButtons = {-1, -1, -1};
    public static int snMenuX = 0;
    /**
     * Y coordinates for the three slots, spaced by initMenuButtons.
     */
    public static int[] snMenuY = {0, 0, 0};
    /**
     * Holds the button width and height scaled by 1.5.
     */
    public static int[] snRasmer = {0, 0};
    
    /**
     * Reads borders.charAt(0..2), so borders needs at least three characters. For example, "101"
     * gives snMenuButtons {0, -1, 1}.
     */
    public static final void initMenuButtons(String borders){
        // init positions
        int max = 3;
        int pos = 0;
        // Enabled slots get consecutive numbers, so a disabled slot leaves no gap.
        for (int i=0; i<max; i+=1){
            if (borders.charAt(i) == '0'){
                snMenuButtons[i] = -1;
                continue;
            }
            snMenuButtons[i] = pos;
            pos += 1;
        }
        // All buttons share the fixed 80x71 size from addButton, so the first button stands for
        // all of them.
        snRasmer[0] = snButtons[0][SN_B_W];
        snRasmer[1] = snButtons[0][SN_B_H];
        
        // Adding half again gives 1.5 times the size: 80 becomes 120 and 71 becomes 106.
        snRasmer[0] = snRasmer[0] + (snRasmer[0]>>1);
        snRasmer[1] = snRasmer[1] + (snRasmer[1]>>1);
        // Right-aligns the column with a quarter-width gap on the right: 1280 - 120 - 30 = 1130.
        snMenuX = 1280 - snRasmer[0] - (snRasmer[0]>>2);
        int fy = dConst.CS_NUM_66 + dConst.CS_NUM_68;
        int fw = dConst.CS_NUM_256;
        int fh = snRasmer[1];
        // A quarter of the vertical space left on the fixed 752-pixel height is used both as the
        // top offset and as the gap between slots.
        int margin = (752 - fy - fw - fh*3 - dConst.CS_NUM_68 - dConst.CS_NUM_68/2)>>2;
        snMenuY[0] = fy + dConst.CS_NUM_68 + dConst.CS_NUM_68/2 + margin;
        snMenuY[1] = snMenuY[0] + snRasmer[1]+margin;
        snMenuY[2] = snMenuY[1] + snRasmer[1]+margin;
    }
    
    /**
     * Sets snLockedImage even when socials is null, so a later init still depends on snButtons
     * having been built.
     */
    public static final void initLockedImage(int[] socials, String prefixPath, boolean needCloseButton){
        snLockedImage = true;
        if (socials == null){ return; }
        // Copies into a new array one longer so SN_CLOSE can be appended without changing the
        // caller's array.
        if (needCloseButton){
            snSocialNetworks = new int[socials.length + 1];
            System.arraycopy(socials, 0, snSocialNetworks, 0, socials.length);
            snSocialNetworks[snSocialNetworks.length-1] = SN_CLOSE;
        } else {
            // Without a close button, the caller's array is kept as is, not copied.
            snSocialNetworks = socials;
        }
        
        // button preferences
        snButtons = new int[snSocialNetworks.length][];
        for (int i=0; i<snSocialNetworks.length; i+=1){
            snButtons[i] = addButton(snSocialNetworks[i]);
        }
        
        SocialNetworks.needCloseButton = needCloseButton;
    }
    
    // init values of social networks
    public static final void initLocalization(
            String cureLang){
        initLocalization(cureLang, null, null, null, null, null, null, null);
    }
    
    /**
     * Clears snLockedImage, so initLockedImage has to be called again afterwards or init will do
     * nothing.
     */
    public static final void initLocalization(String cureLang, String smsText,
            String formName, String formNumberText, String formOk, String formCancel, String smsError, String smsOk){
        
        snCureLang = cureLang;
        snLockedImage = false;
        
        snSmsText = smsText;
        snSmsError = smsError;
        snSmsOk = smsOk;
        snFormName = formName;
        snFormNumberText = formNumberText;
        snFormOk = formOk;
        snFormCancel = formCancel;
    }
    
    /**
     * Each guard returns before snInit is set, so isInit stays false and process reports
     * SN_P_STATE_NO_INIT.
     */
    public static final void init(MIDlet mainPointer){
        if (!snLockedImage) return;
        if (snImageData == null) return;
        if (snButtons == null) return;
        if (snSocialNetworks == null) return;
        snJustClose = false;
        
        snMainPointer = mainPointer;
        if (mainPointer == null){ return; }
        // The layout uses a fixed 1280x752 area rather than the canvas's reported size, so
        // calcButtonPos always takes its landscape branch.
        Display disp = Display.getDisplay(mainPointer);
        snMainCanvas = (Canvas)disp.getCurrent();
        snMainCanvasWidth = 1280;
        snMainCanvasHeight = 752;
        
        // Lays the buttons out first, because prepareMove records the laid-out positions as
        // animation targets before pushing the buttons below the screen.
        calcButtonPos();
        
        prepareMove(SN_MOVE_TYPE_FROM_TOP, true);
        
        // With a close button, key focus starts on the first button; otherwise nothing is
        // highlighted until left or right is pressed.
        snActivateNetwork = (needCloseButton) ? 0 : -1;
        snTargetNetwork = -1; // none selected network
        
        snInit = true;
    }
    
    /**
     * Sets the title before init so that the Twitter status, which uses plainGameTitle, is ready.
     */
    public static final void init(MIDlet mainPointer, String gameTitle){
        setTitle(gameTitle);
        init(mainPointer);
    }
    
    /**
     * While the locked-image set is active, the buttons and images are kept so that init can show
     * the panel again. forceClose drops them anyway.
     */
    public static final void deinit(boolean forceClose){
        if (!snLockedImage || forceClose){
            snSocialNetworks = null;
            snImageData = null;
            snButtons = null;
        }
        snMainPointer = null;
        snMainCanvas = null;
        // Releases the MIDlet and canvas references above, then calls gc and game.Sleep(0) before
        // marking the panel as not initialised.
        System.gc();
        game.Sleep(0);
        snInit = false;
        snJustClose = false;
    }
    
    /**
     * Keeps both forms: the encoded title for URL parameters and the plain one for the Twitter
     * status, which is encoded as a whole later.
     */
    public static final void setTitle(String title){
        snGameTitle = urlEncode(title);
        plainGameTitle = title;
    }
    
    /**
     * Enabling here is what isInit and initLockedImage(String, ...) test first.
     */
    public static final void setEnable(boolean en, String url, String urlR){
        snEnable = en;
        snGameUrlAch = url;
        snGameUrlRecord = urlR;
    }
    
    /**
     * For example, base + 12 + "&lang=" + language; the parameter is left out when snCureLang is
     * null.
     */
    public static final void setAchUrl(int num){
        snGameUrl = snGameUrlAch + num + getLangParam();
    }

    public static final void setRecordUrl(int num){
        snGameUrl = snGameUrlRecord + num + getLangParam();
    }

    /**
     * The stCurr fields hold the latest raw event written by setStylusState; the st fields are the
     * per-frame snapshot taken by getStylusParam.
     */
    private static int stCurrX = 0;
    private static int stCurrY = 0;
    private static int stCurrState = ST_NONE;
    private static int stX = 0;
    private static int stY = 0;
    private static int stState = ST_NONE;
    /**
     * Starting at ST_RELEASED prevents the first frame from being seen as the end of a press.
     */
    private static int stLastState = ST_RELEASED;
    
    /**
     * Runs once per frame. It returns -1 while the panel stays open, SN_P_STATE_CLOSE after the
     * close button's leave animation, SN_P_STATE_CALL_UCRAFT for that network, or
     * SN_P_STATE_NO_INIT. Input is handled only while no animation runs.
     */
    public static final int process(){
        if (!isInit()){ return SN_P_STATE_NO_INIT; }
        // set stylus parameters
        getStylusParam();
        processGame();
        switch (snState) {
            case SN_STATE_NONE:
            {
                // A press both highlights and arms the button under the stylus; -1 means the press
                // missed every button.
                if (stState == ST_PRESSED) {
                    snTargetNetwork = snActivateNetwork = getPressedPos(stX, stY);
                } else if (stState == ST_DRAGGED) {
                    snActivateNetwork = getPressedPos(stX, stY);
                    if (snActivateNetwork != snTargetNetwork){
                        snTargetNetwork = -1;
                    }
                } else if (stState == ST_RELEASED && stLastState != ST_RELEASED) {
                    if (snTargetNetwork != -1){
                        if (getPressedPos(stX, stY) == snTargetNetwork){
                            snActivateNetwork = -1;
                            // Close does not exit at once. It starts the leave animation, and the
                            // MOVE branch below calls processClick when that animation finishes.
                            if (snButtons[snTargetNetwork][SN_B_SOCIAL_ID] == SN_CLOSE){
                                prepareMove(snMoveType, false);
                            } else {
                                return processClick();
                            }
                        } else {
                            snActivateNetwork = -1;
                            snTargetNetwork = -1;
                        }
                    } else {
                        snActivateNetwork = -1;
                        snTargetNetwork = -1;
                    }
                } else {
                    // Key path. releasedKey clears the flags every frame, so fire arms the
                    // highlighted button on one frame and the next frame's !fire branch activates
                    // it, even if the key is still held.
                    if (fire && snActivateNetwork != -1){
                        snTargetNetwork = snActivateNetwork;
                    } else if (!fire && snActivateNetwork == snTargetNetwork && snActivateNetwork != -1){
                        if (snButtons[snTargetNetwork][SN_B_SOCIAL_ID] == SN_CLOSE){
                            prepareMove(snMoveType, false);
                        } else { return processClick(); }
                    } else {
                        // Left and right wrap around. With six buttons, left from index 0 goes to
                        // 5, and right from 5 goes to 0.
                        if (left){
                            snActivateNetwork--;
                            if (snActivateNetwork < 0){
                                snActivateNetwork = snButtons.length -1;
                            }
                        } else if (right){
                            snActivateNetwork++;
                            if (snActivateNetwork > snButtons.length-1){
                                snActivateNetwork = 0;
                            }
                        }
                    }
                }
                break;
            }
        }
        // Key flags act for one frame only; setKey has to set them again.
        releasedKey();
        switch (snState) {
            case SN_STATE_NONE: break;
            case SN_STATE_MOVE:
            {
                // Every button moves snVelocity pixels per frame. Coming in at -64 from y 823 to
                // 376 takes 7 frames, with the last step clamped from 375 to 376.
                if (snMoveType == SN_MOVE_TYPE_FROM_TOP){
                    // mg_prepareMove sets snMoveCurrButton to the last button with an increment of
                    // 1 for coming in, and to 0 with -1 for leaving, so each loop covers all
                    // buttons.
                    if (snMoveInc > 0){
                        for (int i=0; i<=snMoveCurrButton; i+=1){
                            snButtons[i][SN_B_Y] += snVelocity;
                            if (snMoveComes){
                                // Arriving buttons are clamped to their end Y; the panel becomes
                                // interactive once the final button in loop order is clamped.
                                if (snVelocity > 0 && snButtons[i][SN_B_Y] > snButtons[i][SN_B_END_Y] ||
                                        snVelocity < 0 && snButtons[i][SN_B_Y] < snButtons[i][SN_B_END_Y]){
                                    snButtons[i][SN_B_Y] = snButtons[i][SN_B_END_Y];
                                    if (i == snButtons.length-1){
                                        snState = SN_STATE_NONE;
                                    }
                                }
                            } else if (snVelocity < 0 && snButtons[i][SN_B_Y] < snButtons[i][SN_B_END_Y] ||
                                    snVelocity > 0 && snButtons[i][SN_B_Y] > snButtons[i][SN_B_END_Y]){
                                // A leaving button that passes its end Y finishes the panel only
                                // when it is the current button, and then the pending click or
                                // close is handled.
                                if (i == snMoveCurrButton){
                                    snState = SN_STATE_NONE;
                                    // Repaints before processClick so the final frame is drawn
                                    // even if the panel closes now.
                                    snMainCanvas.repaint();
                                    return processClick();
                                }
                            }
                        }
                    } else {
                        // Leaving case: the loop runs from the last button down to 0, so index 0
                        // is handled last and its arrival ends the animation.
                        for (int i=snButtons.length-1; i>=snMoveCurrButton; i-=1){
                            snButtons[i][SN_B_Y] += snVelocity;
                            if (snMoveComes){
                                if (snVelocity > 0 && snButtons[i][SN_B_Y] > snButtons[i][SN_B_END_Y] ||
                                        snVelocity < 0 && snButtons[i][SN_B_Y] < snButtons[i][SN_B_END_Y]){
                                    snButtons[i][SN_B_Y] = snButtons[i][SN_B_END_Y];
                                    if (i == 0){ // last button
                                        snState = SN_STATE_NONE;
                                    }
                                }
                            } else if (snVelocity < 0 && snButtons[i][SN_B_Y] < snButtons[i][SN_B_END_Y] ||
                                    snVelocity > 0 && snButtons[i][SN_B_Y] > snButtons[i][SN_B_END_Y]){
                                // Leaving buttons are clamped to the off-screen end Y (screen
                                // height + button height).
                                snButtons[i][SN_B_Y] = snButtons[i][SN_B_END_Y];
                                if (i == 0){
                                    snState = SN_STATE_NONE;
                                    snMainCanvas.repaint();
                                    return processClick();
                                }
                            }
                        }
                    }
                    // Advances the current button and clamps it to the valid range, so in practice
                    // it stays at its end value.
                    snMoveCurrButton += snMoveInc;
                    if (snMoveCurrButton >= snButtons.length){
                        snMoveCurrButton = snButtons.length-1;
                    } else if (snMoveCurrButton < 0){
                        snMoveCurrButton = 0;
                    }
                }
            }
        }
        
        return -1;
    }
    /**
     * The close button or snJustClose tears the panel down with deinit(false). Otherwise it
     * handles the button at snTargetNetwork, which must be a valid index.
     */
    private static final int processClick(){
        // In the animation path, the close target is still set because the stylus release cleared
        // only snActivateNetwork.
        if (snJustClose || 
                (snTargetNetwork != -1 && snButtons[snTargetNetwork][SN_B_SOCIAL_ID] == SN_CLOSE)){
            deinit(false);
            return SN_P_STATE_CLOSE;
        } else {
            // simple click process
            if (getSocialPos(SN_SMS, snSocialNetworks) != snTargetNetwork){
                // The counter is bumped before the URL is built, so it also counts networks that
                // have no URL.
                Statistic.incSocialStatistic(snButtons[snTargetNetwork][SN_B_SOCIAL_ID]);
                String url = getSocialURL(snButtons[snTargetNetwork][SN_B_SOCIAL_ID]);
                int target = snTargetNetwork;
                snTargetNetwork = -1;
                // A null URL opens nothing. Only the SN_UCRAFT button turns it into a return code
                // for the caller.
                if (url == null){
                    if (getSocialPos(SN_UCRAFT, snSocialNetworks) == target){
                        return SN_P_STATE_CALL_UCRAFT;
                    }
                } else {
                    // In MIDP, a true result means the MIDlet suite must exit before the request
                    // can be handled, so the MIDlet ends itself.
                    if (platformRequest(url)){
                        snMainPointer.notifyDestroyed();
                    } else {
                        return -1;
                    }
                }
            } else {
                getSocialPos(SN_SMS, snSocialNetworks);
            }
        }
        return -1;
    }
    
    /**
     * Buttons are drawn in array order, so the close button is drawn last.
     */
    public static final void draw(Graphics g){
        if (!isInit()){ return; }
        for (int i=0; i<snButtons.length; i+=1){
            drawButton(g, snButtons[i], i);
        }
    }

    /**
     * Alternative layout: one row at the bottom with equal gaps at both ends and between buttons.
     * Six 80-pixel buttons give margin (1280-480)/7 = 114, y = 752-71-17 = 664, and a first center
     * of 155.
     */
    public static final void mg_calcButton(){
        int w = snMainCanvasWidth;
        int h = 0;
        int fullW = 0;
        int pict_h = 0;
        int tempW = 0;
        int tempH = 0;
        for (int i=0; i<snButtons.length; i+=1){
            int[] button = snButtons[i];
            tempW = button[SN_B_W];
            fullW += tempW;
            tempH = button[SN_B_H];
            if (tempW > pict_h) pict_h = tempW;
            if (tempH > h) h = tempH;
        }
        // Splits the free width into n+1 equal gaps, one before each button and one after the
        // last.
        int margin = (w - fullW) / (snSocialNetworks.length+1);
        // Leaves a gap of a quarter of the tallest button below the row.
        int y = snMainCanvasHeight - h - (h>>2);
        // Centers the row to absorb the remainder of the integer division, then skips the first
        // gap.
        int x = (w - (fullW + margin*(snSocialNetworks.length+1)) >> 1) + margin;
        for (int i=0; i<snButtons.length; i+=1){
            int[] button = snButtons[i];
            tempW = button[SN_B_W];
            button[SN_B_X] = x + (tempW>>1);
            button[SN_B_Y] = y;
            x += tempW + margin;
        }
    }
    
    /**
     * Records each button's current position as its end point when coming in, or a point just
     * below the screen when leaving. Speed is a twentieth of the width per frame, 64 pixels for
     * 1280: negative, meaning up, when coming in.
     */
    public static final void mg_prepareMove(int moveType, boolean comes){
        snMoveType = moveType;
        snMoveComes = comes;
        snVelocity = -snMainCanvasWidth/20;
        if (!snMoveComes) snVelocity = -snVelocity;
        if (snMoveType == SN_MOVE_TYPE_FROM_TOP){
            for (int i=0; i<snButtons.length; i+=1){
                int[] button = snButtons[i];
                if (snMoveComes){
                    button[SN_B_END_X] = button[SN_B_X];
                    button[SN_B_END_Y] = button[SN_B_Y];
                } else {
                    button[SN_B_END_X] = button[SN_B_X];
                    // One button height below the 752-pixel bottom, so the button is fully off
                    // screen.
                    button[SN_B_END_Y] = snMainCanvasHeight + button[SN_B_H];
                }
                if (snMoveComes){
                    // Coming in starts each button one height below the bottom edge.
                    button[SN_B_Y] = snMainCanvasHeight + button[SN_B_H];
                }
                // The current button and increment are set inside the loop, so they stay unchanged
                // when there are no buttons.
                snMoveCurrButton = (snMoveComes) ? snButtons.length-1 : 0;
                snMoveInc = (snMoveCurrButton == 0) ? -1 : 1;
            }
        }
        snState = SN_STATE_MOVE;
    }
    
    /**
     * Closes the panel only when no button is armed.
     */
    public static final void mg_process_click(){
        if (snTargetNetwork == -1){
            deinit(false);
        }
    }
    
    /**
     * Puts every button at the given y and replays the come-in animation, so ty becomes the
     * resting row. Focus resets as in init.
     */
    public static final void ustanKnopY(int ty){
        for (int i=0; i<snButtons.length; i+=1){
            snButtons[i][SN_B_Y] = ty;
        }
        prepareMove(SN_MOVE_TYPE_FROM_TOP, true);
        snActivateNetwork = (needCloseButton) ? 0 : -1;
        snTargetNetwork = -1;
    }

// inner methods
    private static final int[] addButton(int bType){
        getSocialPos(bType, snSocialNetworks);
        // POSITION 
        // x position of button
        // y position of button
        // social network id
        // width position
        // height position
        // end x position of animation
        // end y position of animation
        int width = 80;
        int height = 71;
        // Every button gets the same 80x71 size; x and y stay 0 until calcButtonPos or
        // mg_calcButton lays them out.
        int[] ret = {0, 0, bType, width, height, 0, 0};
        return ret;
    }
    
    /**
     * Fills SN_B_X as the button's center and SN_B_Y as its top, matching draw's TOP | HCENTER
     * anchor and inButton.
     */
    private static final void calcButtonPos(){
        int w = 0;
        int h = 0;
        int tempW = 0;
        int tempH = 0;
        int pict_w = 0;
        int pict_h = 0;
        for (int i=0; i<snButtons.length; i+=1){
            int[] button = snButtons[i];
            tempW = button[SN_B_W];
            w += tempW;
            tempH = button[SN_B_H];
            h += tempH;
            if (tempW > pict_w) pict_w = tempW;
            if (tempH > pict_h) pict_h = tempH;
        }
        // horizontal or vertical position
        if (snMainCanvasWidth >= snMainCanvasHeight){
            // Default gap is a quarter of the widest button (20 for 80). It shrinks to the free
            // width divided by the n-1 gaps if the row would overflow.
            int margin = pict_w>>2;
            // The shift applies to the whole difference, so this tests whether half of the free
            // width is negative.
            if ((snMainCanvasWidth - (w + (snSocialNetworks.length-1)*margin)>>1) < 0){
                margin = (snMainCanvasWidth - w)/(snSocialNetworks.length-1);
            }
            // calc current position
            int y = snMainCanvasHeight>>1;
            // Centers the row. Six 80-pixel buttons with 20-pixel gaps span 580 pixels, so x
            // starts at 350 and the first center is 390.
            int x = (snMainCanvasWidth - (w + margin*(snSocialNetworks.length-1)) >> 1);
            for (int i=0; i<snButtons.length; i+=1){
                int[] button = snButtons[i];
                tempW = button[SN_B_W];
                // Stores the center: half the width is added, then x moves past the button and one
                // gap.
                button[SN_B_X] = x + (tempW>>1);
                button[SN_B_Y] = y;
                x += tempW + margin;
            }
        } else {
            // calc vertical position
            int margin = pict_h>>2;
            if ((snMainCanvasHeight - (h + (snSocialNetworks.length-1)*margin)>>1) < 0){
                margin = (snMainCanvasHeight - h)/(snSocialNetworks.length-1);
            }
            // calc current position
            int y = (snMainCanvasHeight - (h + margin*(snSocialNetworks.length-1)) >> 1);
            int x = (snMainCanvasWidth>>1);
            for (int i=0; i<snButtons.length; i+=1){
                int[] button = snButtons[i];
                button[SN_B_X] = x;
                // Vertical layout keeps the buttons centered horizontally and steps down by each
                // button's height plus the gap.
                button[SN_B_Y] = y + (button[SN_B_H]>>1);
                y += button[SN_B_H] + margin;
            }
        }
    }
    
    /**
     * snImageData holds normal images at the network's position and highlighted images at that
     * position plus the number of networks. The highlighted one is used for the focused button
     * when it exists.
     */
    private static final void drawButton(Graphics g, int[] button, int index){
        int pos = getSocialPos(button[SN_B_SOCIAL_ID], snSocialNetworks);
        if (pos != -1){
            // index is the button's slot, compared with snActivateNetwork; pos is the slot of its
            // network in snSocialNetworks.
            if (snActivateNetwork == index && (snImageData[pos + snSocialNetworks.length] != null)){
                g.drawImage(snImageData[pos + snSocialNetworks.length], button[SN_B_X], button[SN_B_Y], Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawImage(snImageData[pos], button[SN_B_X], button[SN_B_Y], Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
    
    /**
     * The bounds are strict: with center 200 and width 80, x must lie in 161..239, and y must lie
     * strictly between the top and top+H.
     */
    private static final boolean inButton(int[] button, int x, int y){
        return (button[SN_B_X] + (button[SN_B_W]>>1) > x && button[SN_B_X] - (button[SN_B_W]>>1) < x) &&
                (button[SN_B_Y] + button[SN_B_H] > y && button[SN_B_Y] < y);
    }
    
    /**
     * Returns the first button containing the point, or -1, which process treats as no button.
     */
    private static final int getPressedPos(int x, int y){
        for (int i=0; i<snButtons.length; i+=1){
            if (inButton(snButtons[i], x, y)){
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns 0 when no buttons exist or j is past the end, rather than throwing.
     */
    public static final int getButtonHeight(int j){
        if (snButtons == null || j >= snButtons.length || snButtons[j] == null){
            return 0;
        }
        return snButtons[j][SN_B_H];
    }
    
    // social netwrok URL
    private static final String getVkontakteURL(){
        // The whole game link, with its query string, is encoded as one parameter value.
        return SN_URL_VKONTAKTE + urlEncode(snGameUrl);
    }
    private static final String getFacebookURL(){
        return SN_URL_FACEBOOK + urlEncode(snGameUrl);
    }
    /**
     * Builds a status from the plain title and the link without its query string, then appends
     * hashtags in order while the status stays within 136 characters.
     */
    private static final String getTwitterURL(){
        String[] twList = {" #gamestudio", " #gaming", " #android"};
        // Drops everything from the first '?', so language and number parameters are not included
        // in the tweet.
        int indx = snGameUrl.indexOf("?");
        String url = (indx == -1) ? snGameUrl : snGameUrl.substring(0, indx);
        String title = plainGameTitle + " " + url;
        // append hashtags while the status fits
        for (int i=0; i< twList.length; i+=1){
            // The first hashtag that does not fit ends the loop, so shorter ones after it are not
            // tried. A 125-character status gets none, since adding 12 gives 137.
            if ((title + twList[i]).length() > 136){ break; }
            title += twList[i];
        }
        return SN_URL_TWITTER + urlEncode(title);
    }
    /**
     * Horizontal span from the leftmost left edge to the rightmost right edge; the 390..890
     * centers of the calcButtonPos example give 930 - 350 = 580.
     */
    public static final int getButtonsW(){
        if (!isInit()){ return 0; }
        // -1 means no value yet; it stays -1, and the method returns 0, when no button is counted.
        int minX = -1;
        int maxX = -1;
        for (int i=0; i<snButtons.length; i+=1){
            if (getSocialPos(snButtons[i][SN_B_SOCIAL_ID], snSocialNetworks) == -1){ continue; }
            if (minX >= 0){
                if (minX > snButtons[i][SN_B_X] - (snButtons[i][SN_B_W]>>1)){
                    minX = snButtons[i][SN_B_X] - (snButtons[i][SN_B_W]>>1);
                }
            } else {
                minX = snButtons[i][SN_B_X] - (snButtons[i][SN_B_W]>>1);
            }
            if (maxX >= 0){
                if (maxX < snButtons[i][SN_B_X] + (snButtons[i][SN_B_W]>>1)){
                    maxX = snButtons[i][SN_B_X] + (snButtons[i][SN_B_W]>>1);
                }
            } else {
                maxX = snButtons[i][SN_B_X] + (snButtons[i][SN_B_W]>>1);
            }
        }
        // Also returns 0 when every button's network was skipped.
        if (minX == -1 || maxX == -1){
            return 0;
        }
        return maxX - minX;
    }
    private static final String getMailURL(){
        return SN_URL_MAIL + urlEncode(snGameUrl);
    }
    private static final String getBuzzURL(){
        return SN_URL_BUZZ + urlEncode(snGameUrl);
    }
    
    /**
     * Appended after the number by setAchUrl and setRecordUrl, so it becomes part of snGameUrl.
     */
    private static final String getLangParam(){
        if (snCureLang == null){ return ""; }
        return "&lang=" + snCureLang;
    }
    /**
     * Both setEnable(true, ...) and a successful init are required.
     */
    public static final boolean isInit(){
        if (!snEnable) return false;
        return snInit;
    }
    public static final boolean isEnable()
    {
        return snEnable;
    }
    // set moving parameters
    private static final void prepareMove(int moveType, boolean movecomes){
        // Thin wrapper that gives the internal calls a single entry point to mg_prepareMove.
        mg_prepareMove(moveType, movecomes);
    }
    /**
     * SN_UCRAFT and SN_CLOSE fall to the default case, so they also return null.
     */
    private static final String getSocialURL(int type){
        switch (type) {
            case SN_VKONTAKTE: return getVkontakteURL();
            case SN_FACEBOOK: return getFacebookURL();
            case SN_TWITTER: return getTwitterURL();
            case SN_MAIL: return getMailURL();
            case SN_BUZZ: return getBuzzURL();
            case SN_ODNOKLASSNIKI: return null;
            case SN_SMS: return null;
        }
        return null;
    }
    // social network array
    private static final int getSocialPos(int index, int[] socialNetwork){
        // Linear search returning the first matching slot, or -1 when the id is absent.
        for (int i=0; i<socialNetwork.length; i+=1){
            if (index == socialNetwork[i]){
                return i;
            }
        }
        return -1;
    }
    // load image data
    private static Image loadImage(String socialURL){
        // Tries name + ".png" first, then ".jpg". It returns null if both fail, which drawButton
        // does not check for the normal image.
        Image pict = null;
        try {
            pict = Image.createImage(socialURL + ".png");
        } catch (Exception ex){
            try {
                pict = Image.createImage(socialURL + ".jpg");
            } catch (Exception ex1){
                pict = null;
            }
        }
        return pict;
    }
    
    /**
     * Any exception, such as an unsupported URL, becomes false, so processClick returns -1 and the
     * panel stays open.
     */
    private static boolean platformRequest(String url){
        try {
            return snMainPointer.platformRequest(url);
        } catch (Exception ex){
            return false;
        }
    }
    
    /**
     * Letters, digits and . - * _ ! pass through, space becomes '+', and every other byte becomes
     * %XX.
     */
    private static String urlEncode(String url) {
        StringBuffer encodedURL = new StringBuffer();
        
        byte[] bytes = getUTFBytes(url);
        for (int i = 0; i < bytes.length;) {
            // Java bytes are signed, so every UTF-8 byte of a non-ASCII character is negative and
            // takes the b < 0x80 branch, one byte at a time. For example, 'é' encodes to C3 A9 and
            // yields "%C3%A9".
            byte b = bytes[i++];
            
            // Check if legal ASCII char
            if ((b >= 'a' && b <= 'z') || 
                (b >= 'A' && b <= 'Z') || 
                (b >= '0' && b <= '9') || 
                (b == '.')  || (b == '-') || 
                (b == '*')  || (b == '_') ||
                (b == '!'))
            {
                encodedURL.append((char) b);
            }
            // convert space to plus
            else if (b == ' '){
                // Form-style encoding: a space becomes '+' rather than %20.
                encodedURL.append('+');
            }
            else if (b < 0x80) {
                // other byte - use 3 chars to encode
                appendHex(b, encodedURL);
            }
            else if (b < 0xe0) {
                // non ascii char - use 5 chars to encode
                appendHex(b, encodedURL);
                appendHex(bytes[i++], encodedURL);
            }
            else if (b < 0xf0) {
                // non ascii char - use 9 chars to encode
                appendHex(b, encodedURL);
                appendHex(bytes[i++], encodedURL);
                appendHex(bytes[i++], encodedURL);
            }
        }
        
        return encodedURL.toString();
    }

    /**
     * Masking keeps only the low byte of a sign-extended value. A byte of -61, or 0xFFFFFFC3 as an
     * int, yields 'C' then '3'.
     */
    private static void appendHex(int val, StringBuffer sb) {
        sb.append('%');
        sb.append(hexChar[(val & 0xF0) >> 4]);
        sb.append(hexChar[(val & 0x0F)]);
    }
    
    /**
     * Sizes the array with utf8Length first, so the two methods must use the same byte counts per
     * character.
     */
    private static byte[] getUTFBytes(String utf) {
        int utflen = utf.length();
        // The array is exactly filled because utf8Length counts 1, 2 or 3 bytes per char with the
        // same ranges used below.
        byte[] bytes = new byte[utf8Length(utf, 0, utflen)];

        int count = 0;
        for (int i = 0; i < utflen; i++) {
            char c = utf.charAt(i);

            // Char 0 falls outside this range and is written as the two-byte form 0xC0 0x80, so
            // the output never contains a zero byte.
            if ((c >= 0x0001) && (c <= 0x007F)) {
                bytes[count++] = (byte)c;
            }
            else if (c > 0x07FF) {
                // Each UTF-16 char above 0x7FF, including each half of a surrogate pair, becomes
                // three bytes: the top 4 bits, the middle 6 and the low 6.
                bytes[count++] = (byte)(0xE0 | ((c >> 12) & 0x0F));
                bytes[count++] = (byte)(0x80 | ((c >>  6) & 0x3F));
                bytes[count++] = (byte)(0x80 | ((c) & 0x3F));
            }
            else {
                // For example, 'é' (0xE9) becomes 0xC0|3 = 0xC3 and 0x80|0x29 = 0xA9.
                bytes[count++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
                bytes[count++] = (byte) (0x80 | ((c) & 0x3F));
            }
        }

        return bytes;
    }
    
    /**
     * Counts bytes per UTF-16 char, with no special handling of surrogate pairs, matching
     * getUTFBytes.
     */
    private static int utf8Length(String s, int start, int end) {
        int len = 0;
        for (int i = start; i < end; i++) {
            char c = s.charAt(i);
            if (c >= 0x0001 && c <= 0x007F)
                len++;
            else if (c > 0x07FF)
                len += 3;
            else
                len += 2;
        }
        
        return len;
    }
    
    // set stylus parameters
    public static final void setStylusState(int cx, int cy, int state){
        // Filters raw pointer events into the pending state that getStylusParam reads next frame.
        // Drags that stay within 10 pixels of the last point, on both axes, are ignored while a
        // press is pending or held.
        switch (stCurrState) {
            case ST_AFTER_PRESSED: {
                // A press already consumed by process becomes a drag only after moving at least 10
                // pixels. A move from (100,100) to (105,108) is dropped, while one to (112,100) is
                // kept.
                if (state == ST_DRAGGED){
                    int dx = cx - stCurrX;
                    int dy = cy - stCurrY;
                    // Ignoring small moves keeps finger jitter from disarming the pressed button
                    // in process.
                    if (Math.abs(dx) < 10 &&
                            Math.abs(dy) < 10){
                        break;
                    }
                }
                stCurrX = cx;
                stCurrY = cy;
                stCurrState = state;
                break;
            }
            // No pending event, so the incoming one is stored as it is.
            case ST_NONE: {
                stCurrX = cx;
                stCurrY = cy;
                stCurrState = state;
                break;
            }
            // This case has no break: a drag past the threshold falls into the ST_RELEASED case
            // and is stored as a new ST_PRESSED at the new point.
            case ST_PRESSED: {
                if (state == ST_DRAGGED){
                    int dx = cx - stCurrX;
                    int dy = cy - stCurrY;
                    if (Math.abs(dx) < 10 &&
                            Math.abs(dy) < 10){
                        break;
                    }
                }
            }
            // A drag arriving while a release is still pending is stored as a press at the new
            // point, so process re-arms the button under it.
            case ST_RELEASED: {
                stCurrX = cx;
                stCurrY = cy;
                if (state != ST_DRAGGED){
                    stCurrState = state;
                } else {
                    // Stored as a press so that process arms the button under the new point.
                    stCurrState = ST_PRESSED;
                }
                break;
            }
            // A press arriving during a drag is kept as a drag, so it cannot re-arm a button while
            // dragging.
            case ST_DRAGGED: {
                stCurrX = cx;
                stCurrY = cy;
                if (state != ST_PRESSED){
                    stCurrState = state;
                } else {
                    stCurrState = ST_DRAGGED;
                }
                break;
            }
        }
    }

    /**
     * Held flags for the panel's keys; setKey sets them, and releasedKey clears them after each
     * process call.
     */
    private static boolean fire = false;
    private static boolean up = false;
    private static boolean down = false;
    private static boolean right = false;
    private static boolean left = false;
    private static int key = 0;
    private static int preKey = 0;
    /**
     * Returns true when the key is one the panel uses, so the caller can skip its own handling.
     * Only the first matching direction or fire check is updated.
     */
    public static final boolean setKey(int keyCode, boolean keyPressed, Canvas canvas){
        if (!isInit()) return false;
        preKey = key;
        key = keyCode;
        // Accepts either the device's game action or the numeric keys 4, 6, 2, 8 and 5.
        int action = canvas.getGameAction(keyCode);
        if (action == Canvas.LEFT || key == Canvas.KEY_NUM4)
        {
            left = keyPressed;
            return true;
        }
        if (action == Canvas.RIGHT || key == Canvas.KEY_NUM6)
        {
            right = keyPressed;
            return true;
        }
        if (action == Canvas.UP || key == Canvas.KEY_NUM2)
        {
            up = keyPressed;
            return true;
        }
        if (action == Canvas.DOWN || key == Canvas.KEY_NUM8)
        {
            down = keyPressed;
            return true;
        }
        if (action == Canvas.FIRE || key == Canvas.KEY_NUM5)
        {
            fire = keyPressed;
            return true;
        }
        return false;
    }
    /**
     * Copies the pending stylus coordinates, moves the previous state into stLastState and the
     * pending one into stState, then marks the pending event as consumed.
     */
    private static final void getStylusParam(){
        switch (stState) {
            case ST_RELEASED: {
                // Both branches copy the latest coordinates, so a held press is re-tested at its
                // current point every frame.
                stX = stCurrX;
                stY = stCurrY;
                break;
            }
            case ST_PRESSED:
            case ST_DRAGGED:
            default: {
                stX = stCurrX;
                stY = stCurrY;
                break;
            }
        }
        // With no new event, stState keeps its value: a held press stays ST_PRESSED until the
        // release arrives.
        switch (stCurrState) {
            case ST_NONE:
            case ST_AFTER_PRESSED: {
                // One frame after a release, stLastState also becomes ST_RELEASED, which stops
                // process from handling that release twice.
                if (stState == ST_RELEASED){
                    stLastState = stState;
                }
                break;
            }
            default: {
                // Any other pending state shifts the current state into stLastState; only the
                // three states listed below replace stState.
                stLastState = stState;
                switch (stCurrState) {
                    case ST_DRAGGED: {
                        stState = ST_DRAGGED;
                        break;
                    }
                    case ST_PRESSED: {
                        stState = ST_PRESSED;
                        break;
                    }
                    case ST_RELEASED: {
                        stState = ST_RELEASED;
                        break;
                    }
                }
                break;
            }
        }
        // A release is seen by process once and then cleared to ST_NONE.
        if (stCurrState == ST_RELEASED){
            stCurrState = ST_NONE;
        }
        // A press becomes ST_AFTER_PRESSED, so setStylusState can tell a consumed press from a new
        // one.
        if (stCurrState == ST_PRESSED){
            stCurrState = ST_AFTER_PRESSED;
        }
    }
    /**
     * Clears all key flags so each key event counts for one frame only.
     */
    private static final void releasedKey(){
        fire = up = down = right = left = false;
    }

    private static void processGame() {
    }
}
