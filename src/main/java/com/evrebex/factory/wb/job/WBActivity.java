/*
 * Full-screen activity that waits until the TV API service reports ready, then switches the device
 * into a UART and HDMI test mode and applies commands received on UDP port 10501. onResume queues
 * an API readiness poll and starts the UDP listener. Once the API is ready, ATAction_Do turns on
 * the test screen, UART mode and a loop that keeps HDMI1 selected. Commands arrive on the UDP
 * thread through WBListener and CVTEWBAdjust, which only post handler messages, so all view and
 * API work runs on the main thread. Keys are swallowed until UART mode is active, and onPause
 * stops the listener and UART debug.
 */
package com.evrebex.factory.wb.job;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evrebex.factory.wb.R;

import com.evrebex.factory.wb.api.CvteFacAPI;
import com.evrebex.factory.wb.api.wbudp.IOnWBUDPListener;
import com.evrebex.factory.wb.api.wbudp.WBUDP;
import com.evrebex.factory.wb.util.Utils;
import com.evrebex.factory.wb.util.Utils.SourceEnum;
import com.evrebex.factory.wb.util.Utils.UART_DEBUG;
import com.evrebex.factory.wb.util.Utils.UART_E;

public class WBActivity extends Activity {
	private final int FACTORY_TEST_CHECK_TVAPI = 0;
	private final int FACTORY_TEST_AT_ACTION = 1;
	private final int HANDLER_WB_RECVERY = 2;
	private final int HANDLER_WB_PATTERN = 3;
	private final int HANDLER_WB_ACT = 4;
	private final int FACTORY_TEST_AT_LOOP = 5;
	private final int WAIT_TVAPI_TIME = 0;
	private final int CHECK_TVAPI_TIME = 300;
	private final int CHECK_SRC_TIME = 3000;

	private static final int HANDLER_WB_RECVERY_TIME = 0;

	private static Context sContext;
	private static CvteFacAPI sFacapi = null;
	private static boolean skeylock = false;
	private static TextView wb_pattern = null;
	private static TextView wb_com_link = null;
	private static TextView wb_com_info = null;


	private WBUDP wb = new WBUDP(10501);
	private static int timer = 0;
	/**
	 * Poll limit: 30 checks spaced CHECK_TVAPI_TIME (300 ms) apart give about 9 seconds before the
	 * activity quits.
	 */
	private final int CheckApiTimes = 30;

	public Context getsContext() {
		return sContext;
	}

	public void setsContext(Context context) {
        sContext = context;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		// Keys stay locked until the UART-mode message clears this flag, so onKeyDown consumes
		// every key during startup.
		skeylock = true;
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setsContext(this.getApplicationContext());
		sFacapi = CvteFacAPI.getInstance(getsContext());
	}

    @Override
	protected void onStart() {
        super.onStart();
        Utils.LOG_I("<ATScreen> onStart");
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.type=WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        View v = View.inflate(this, R.layout.cvteatroot, null);
        setContentView(v, params);
	}

    @Override
    protected void onRestart(){
    	Utils.LOG_I("ATActivity onRestart");
    	super.onRestart();
    }

    /**
     * The handler is created on the main thread while the activity is constructed, so it runs its
     * messages on the main looper; the UDP thread only posts here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
           		case FACTORY_TEST_CHECK_TVAPI :
           		{
           			// Re-posts itself every 300 ms while the API is not ready. Once the API is
           			// ready it starts the test, and after 30 failed checks it closes the activity.
           			if (!sFacapi.ApiInitStatus() && (timer < CheckApiTimes)) {
            			sFacapi.GetTime("InitTvApiTimes=" + timer);
            			timer++;
            			mHandler.sendEmptyMessageDelayed(FACTORY_TEST_CHECK_TVAPI,CHECK_TVAPI_TIME);
            		}else if(sFacapi.ApiInitStatus()){
            			timer=0;
            			ATAction_Do();
            		}else{
            			Utils.LOG_I("Link Tv-Api-Service Error Exit AT APK");
            			endself();
            		}
           			break;
           		}
                case FACTORY_TEST_AT_ACTION :
                {
                	Utils.LOG_I("Enter CVTE UART Mode");
                	initserial(UART_DEBUG.UART_CVTEWB);
            		sFacapi.SetInputSource(SourceEnum.EN_AT_ATV);
					wb_com_link.setVisibility(View.VISIBLE);
					wb_com_link.setText("UART Link is OK");
                	skeylock=false;
                    break;
                }
                case HANDLER_WB_RECVERY :
				{
					wb.init(new WBListener());
					break;
				}
                case HANDLER_WB_PATTERN :
				{
					int val = msg.arg1;
					wb_com_info.setVisibility(View.VISIBLE);
					wb_com_info.setText("Set Pattern=" + val);
					if (wb_pattern != null) {
						// -1 hides the pattern instead of coloring it.
						if(val==-1){
							wb_pattern.setVisibility(View.INVISIBLE);
						}else {
							// Copies the low byte into red, green and blue with full alpha, e.g.
							// 128 (0x80) becomes opaque gray 0xFF808080.
							val |= 0xFF000000 | (val << 16) | (val << 8);
							Utils.LOG_I("SetPattern val=0x" + Integer.toHexString(val).toUpperCase());
							wb_pattern.setBackgroundColor(val);
							wb_pattern.setVisibility(View.VISIBLE);
						}
					}
					break;
				}
				case HANDLER_WB_ACT :
				{
					if(wb_pattern !=null){
						wb_pattern.setVisibility(View.INVISIBLE);
					}
					String code = (String)msg.obj;
					wb_com_info.setVisibility(View.VISIBLE);
					wb_com_info.setText(code);
					Utils.LOG_I("HANDLER_WB_ACT code=" + code);
					sFacapi.SendWBCmd(code);
					break;
				}
                case FACTORY_TEST_AT_LOOP :
                {
					// keep the input source on HDMI1
                	if(!sFacapi.GetInputSource().equals(SourceEnum.EN_AT_HDMI1))
                		sFacapi.SetInputSource(SourceEnum.EN_AT_HDMI1);
					// Re-arms itself every 3 seconds until onPause removes it.
					mHandler.sendEmptyMessageDelayed(FACTORY_TEST_AT_LOOP, CHECK_SRC_TIME);
                    break;
                }
            }
        }
    };

    private void ATAction_Do(){
    	Utils.LOG_I("ATWB ATAction_Do");
    	Startsurfaceview();
		StartScreen();
		mHandler.sendEmptyMessageDelayed(FACTORY_TEST_AT_ACTION, WAIT_TVAPI_TIME);
		mHandler.sendEmptyMessageDelayed(FACTORY_TEST_AT_LOOP, CHECK_SRC_TIME);
    }
	private void Startsurfaceview(){
		sFacapi.createSurfaceView(this);
	}

	private void StartScreen(){
		sFacapi.setATScreen(true);
	}

	private void finalScreen() {
		sFacapi.setATScreen(false);
	}

	private void endself() {
		finalScreen();
		finish();
	}
	//blocking key
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = true;
		// While skeylock is set, no case runs and true is returned, so the key is consumed without
		// reaching the default handling.
		if(!skeylock)
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				{
				Utils.LOG_I("<RTD> End AT");
				endself();
				break;
				}
			default:
				result = super.onKeyDown(keyCode, event);
				break;}
			return result;
		}

     private void initserial(UART_DEBUG type){
		Utils.LOG_I("initserial type"+ type);
    	sFacapi.SetUART_DEBUG(type);
     }

	 private class WBListener implements IOnWBUDPListener{
		 public WBListener(){

		 }
		 @Override
		 public void onWBAction(String msg) {
			CVTEWBAdjust(msg);
		 }
	 }

     public void CVTEWBAdjust(String cmd){
     	 // Example: "setpattern 128 0 0" splits into four tokens and shows a pattern from 128. Any
     	 // other first token, including an empty command, is forwarded whole through SendWBMsg.
     	 String[] cmddata = cmd.split(" ");
		 Utils.LOG_I("CVTEWBAdjust cmd="+cmd);
         if(cmddata[0].equals("setpattern")){
			 Utils.LOG_I("setpattern cmd="+cmd);
			 try {
				 // All three values must parse or the command is rejected; only r is passed on to
				 // build the color.
				 int r=Integer.parseInt(cmddata[1]);
				 int g=Integer.parseInt(cmddata[2]);
				 int b=Integer.parseInt(cmddata[3]);
				 SendPatMsg(r);
			 } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				 Utils.LOG_I("setpattern error:" + e);
			 }
		 }else{
			 SendWBMsg(cmd);
		 }
     }

	public void SendPatMsg(int val){
		// Drops a still-queued pattern so only the latest one is applied when commands arrive
		// faster than the main thread handles them.
		if (mHandler.hasMessages(HANDLER_WB_PATTERN)) {
			mHandler.removeMessages(HANDLER_WB_PATTERN);
		}
		Message msg = new Message();
		msg.what = HANDLER_WB_PATTERN;
		msg.arg1 = val;
		mHandler.sendMessage(msg);
	}

	public void SendWBMsg(String val){
		if (mHandler.hasMessages(HANDLER_WB_ACT)) {
			mHandler.removeMessages(HANDLER_WB_ACT);
		}
		Message msg = new Message();
		msg.what = HANDLER_WB_ACT;
		msg.obj = val;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onResume()  {
		super.onResume();
        Utils.LOG_I("ATActivity onResume");
    	/* hide the navigation bar */
    	View decorView = getWindow().getDecorView();
    	int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    	decorView.setSystemUiVisibility(uiOptions);
		// Messages are handled only after onResume returns, so the view lookups below finish
		// before any handler case touches those views.
		mHandler.sendEmptyMessage(FACTORY_TEST_CHECK_TVAPI);
		// A delay of 0 starts the UDP listener right away, alongside the API readiness poll.
		mHandler.sendEmptyMessageDelayed(HANDLER_WB_RECVERY,HANDLER_WB_RECVERY_TIME);
		wb_pattern = findViewById(R.id.wb_pattern);
		wb_com_link = findViewById(R.id.wb_com_link);
		wb_com_link.setVisibility(View.INVISIBLE);
		wb_com_info = findViewById(R.id.wb_com_info);
		wb_com_info.setVisibility(View.INVISIBLE);
	}

	@Override
    protected void onPause()  {
        super.onPause();
        Utils.LOG_I("<ATScreen> onPause-exit");
		// Stops the UDP thread and the HDMI loop; onResume restarts both.
		wb.finish();
		mHandler.removeMessages(FACTORY_TEST_AT_LOOP);
		//stop TrigleUART
		sFacapi.UARTDebugEnable(UART_E.Final);
		wb_com_link.setVisibility(View.VISIBLE);
		wb_com_link.setText("UART Link is Remove");
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
		System.gc();
        Utils.LOG_I("<ATScreen> onDestroy");
        initserial(UART_DEBUG.UART_FINISH);
        // Terminates the whole process after the serial mode is finished.
        System.exit(0);
	}
}
