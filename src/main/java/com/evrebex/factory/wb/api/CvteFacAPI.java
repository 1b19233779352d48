/*
 * Connects asynchronously to the TV service and exposes factory white-balance operations through a
 * lazily created singleton. The connection callback caches several service sub-interfaces in
 * static fields, and every other method checks those fields first, so calls made before the
 * connection completes fall back to defaults or do nothing. Methods cover screen setup, UART
 * debug, the serial device, a video surface, white-balance commands and input source switching.
 * SetInputSource and GetInputSource build SourceTable on first use by mapping the service's source
 * list to Utils.SourceEnum values. A RemoteException is printed and the method returns its
 * fallback value.
 */
package com.evrebex.factory.wb.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.evrebex.factory.wb.R;

import com.evrebex.factory.wb.serial.SerialDevice;
import com.evrebex.factory.wb.util.SourceItem;
import com.evrebex.factory.wb.util.Utils;
import com.evrebex.tv.api.TvApiApplication;
import com.evrebex.tv.api.TvServiceConnectListener;
import com.evrebex.tv.api.aidl.EntityChannel;
import com.evrebex.tv.api.aidl.EntityInputSource;
import com.evrebex.tv.api.aidl.EnumAntennaType;
import com.evrebex.tv.api.aidl.EnumFactoryDataType;
import com.evrebex.tv.api.aidl.EnumInputSourceCategory;
import com.evrebex.tv.api.aidl.ITVApiFactoryAutoTestAidl;
import com.evrebex.tv.api.aidl.ITVApiScreenWindowAidl;
import com.evrebex.tv.api.aidl.ITVApiSystemBlueScreenAidl;
import com.evrebex.tv.api.aidl.ITVApiSystemDebugAidl;
import com.evrebex.tv.api.aidl.ITVApiSystemFactoryDataAidl;
import com.evrebex.tv.api.aidl.ITVApiSystemInputSourceAidl;
import com.evrebex.tv.api.aidl.ITvApiManager;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class CvteFacAPI {

	/**
	 * Created by the first getInstance call; the Context passed to later getInstance calls is
	 * ignored.
	 */
	private static CvteFacAPI sCvtefacapi = null;
	private static Context sContext;
	private static SerialDevice sSerialdev=null;
	/**
	 * Reset to false by each TvApiInit call, and set to true only after OnConnected has fetched
	 * all six sub-interfaces without a RemoteException.
	 */
	private boolean TvApiInitStatus;
	
	/**
	 * Null means not built yet. Once created it is never refilled, so a table that comes back
	 * empty makes later source calls return their fallback.
	 */
	private static List<SourceItem> SourceTable =null;
	private static List<EntityChannel> ChannelList =new ArrayList <EntityChannel>();
	private static EnumAntennaType perantennatype = EnumAntennaType.ANTENNA_TYPE_ALL;

	private static ITvApiManager TvApi = null;
	private static ITVApiScreenWindowAidl apiscreenwindow = null;
	private static ITVApiSystemBlueScreenAidl apisystembluescreen = null;
	private static ITVApiSystemDebugAidl apisystemdebug = null;
	private static ITVApiSystemFactoryDataAidl apicommondata = null;
	private static ITVApiSystemInputSourceAidl apisysteminputsource = null;
	private static ITVApiFactoryAutoTestAidl apifactoryautotest = null;
	
	public static  CvteFacAPI getInstance(Context context) {
		if (sCvtefacapi == null) {
			Utils.LOG_I("CvteFacAPI.getInstance = "+context.getClass());
			sCvtefacapi = new CvteFacAPI(context);
		}
		return sCvtefacapi;
	}

	/**
	 * Stores the context statically and starts the connection; the sub-interface fields stay null
	 * until OnConnected runs.
	 */
	public  CvteFacAPI(Context context) {
		setmContext(context);
		TvApiInit();
	}

	public static Context getmContext() {
		return sContext;
	}

	public static void setmContext(Context context) {
		CvteFacAPI.sContext = context;
	}

	public void Finalize() {
		try {
			this.finalize();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}	

	public ITvApiManager TvApi() {
		return TvApi;
	}
	public boolean ApiInitStatus() {
		return TvApiInitStatus;
	}	
	public void TvApiInit() {
		GetTime("TvApiInit:Link-Start");	
		Utils.LOG_I("CvteFacAPI.getInstance = TvApiInit");
		TvApiInitStatus = false;
		TvApiApplication.getTvApi(new TvServiceConnectListener() {

			@Override
			public void OnConnected(ITvApiManager iTvApiManager) {
				// If a getter throws, the fields assigned before it keep their new values, the
				// rest keep their old ones, and TvApiInitStatus stays false.
				TvApi = iTvApiManager;
				GetTime("OnConnected TvApi="+TvApi);
				try {

					apifactoryautotest = TvApi.getTVApiFactoryAutoTest();
					Utils.LOG_I("api init == apifactoryautotest");
					apisystemdebug = TvApi.getTVApiSystemDebug();
					  Utils.LOG_I("api init == apisystemdebug");
					apiscreenwindow = TvApi.getTVApiScreenWindow();
					  Utils.LOG_I("api init == apiscreenwindow");
					apicommondata = TvApi.getTVApiSystemFactoryData();
					  Utils.LOG_I("api init == apicommondata");
					apisysteminputsource = TvApi.getTVApiSystemInputSource();
					  Utils.LOG_I("api init == apisysteminputsource");
					apisystembluescreen = TvApi.getTVApiSystemBlueScreen();
					  Utils.LOG_I("api init == apisystembluescreen");
					TvApiInitStatus = true;
					Utils.LOG_I("TvApiInitStatus = "+TvApiInitStatus);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		GetTime("TvApiInit:Link-End");		
	}
	/**
	 * Takes minutes and seconds of uptime modulo 60, followed by the raw milliseconds. For
	 * example, 3725500 ms gives t1=3725 and t2=62, which reduce to 5 and 2, so the result is
	 * "02:05:3725500". %04d pads the milliseconds but never shortens them.
	 */
	public String GetTime(String str) {
		long ltime = SystemClock.uptimeMillis();
		long t1 = ltime / 1000;
		long t2 = t1 / 60;
		t1 %= 60;
		t2 %= 60;
		 
	    Formatter f1 = new Formatter();  
	    String Ltime = f1.format("%02d:%02d:%04d", t2,t1,ltime).toString().toLowerCase();  		
		Utils.LOG_I("<AT> Ltime = "+ Ltime+" str="+str);
		return Ltime;
	}
	/**
	 * Returns the service's tty device name when the auto-test interface is connected; otherwise,
	 * or on RemoteException, returns "/dev/ttyS0".
	 */
	public String GetSERIAL_DEVICES() {
		try {
			 if(apifactoryautotest != null)
				 return apifactoryautotest.eventFactoryAutoTestGetTtyDevName();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return "/dev/ttyS0";
	}

	/**
	 * UART_CVTEWB starts the SerialDevice singleton using the stored context. UART_FINISH destroys
	 * it only if it was started here earlier. Other values are ignored.
	 */
	public void  SetUART_DEBUG(Utils.UART_DEBUG uartCvte){

		switch(uartCvte) {
			case UART_CVTEWB:
				Utils.LOG_I("initserial UART_CVTEWB");
				sSerialdev = SerialDevice.getInstance(getmContext());
				sSerialdev.onStart(uartCvte);
				break;
			case UART_FINISH:
				Utils.LOG_I("initserial UART_FINISH");
				if (sSerialdev != null) sSerialdev.onDestroy();
				break;
			default:
				break;
		}
	}
	/**
	 * Passes true only for UART_E.Init and false for every other state. The method returns false
	 * whatever happens.
	 */
	public boolean UARTDebugEnable(Utils.UART_E state) {
		Utils.LOG_I("<ATScreen> UARTDebugEnable state="+state);
        try {
            if(TvApi != null && apisystemdebug != null){
                apisystemdebug.eventSystemDebugUartSetEnable(state.equals(Utils.UART_E.Init));
			}
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
	}
	/**
	 * Unmutes the window and makes it full screen, then turns the blue screen off when key is true
	 * and on when it is false. Each step is skipped if its interface is null.
	 */
	public  void setATScreen(boolean key) {
        try {
            if (TvApi != null){
                if (apiscreenwindow!=null) {
                    apiscreenwindow.eventScreenWindowMute(false);
                    apiscreenwindow.eventScreenWindowSetFull();
                }
                if(apisystembluescreen != null ) apisystembluescreen.eventSystemBlueScreenSetEnable(!key);
			}
        } catch (RemoteException e) {
            e.printStackTrace();
        }
	}
	/**
	 * Returns the layout's tranplentview SurfaceView only when the debug service grants
	 * permission. It returns null when permission is denied, when the service is not connected, or
	 * when the view is missing from the activity.
	 */
	public SurfaceView createSurfaceView(Activity at) {
		boolean enablesurfaceview=false;
		try {
	        if(TvApi != null &&  apisystemdebug != null){
				enablesurfaceview = apisystemdebug.eventSystemDebugPermissionEnable();
		    }
	    } catch (RemoteException e) {
			e.printStackTrace();
		}
	
		if(enablesurfaceview) {
			Utils.LOG_I("createSurfaceView");		 	 		 
		 	SurfaceView surfaceView=at.findViewById(R.id.tranplentview);
		 	if(surfaceView!=null) {
		 		Utils.LOG_I("createSurfaceView 2");		
		 		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

					@Override
					public void surfaceChanged(SurfaceHolder holder, int format,
							int width, int height) {
						Utils.LOG_I("surfaceChanged");		
						initSurface(holder);
					}
	
					@Override
					public void surfaceCreated(SurfaceHolder holder) {
						Utils.LOG_I("surfaceCreated");		
						initSurface(holder);
							
					}
	
					@Override
					public void surfaceDestroyed(SurfaceHolder holder) {
						Utils.LOG_I("surfaceDestroyed");		
					}
					// Locks and immediately posts the canvas without drawing. lockCanvas can
					// return null when the surface is not ready, which is why unlocking is
					// guarded.
					private void initSurface(SurfaceHolder h) {
						Canvas c = null;
						try {
						  	Utils.LOG_I("initSurface");									  	
						    	c = h.lockCanvas();
						    	
						} finally {
						    // do this in a finally so that if an exception is thrown
						    // during the above, we don't leave the Surface in an
						    // inconsistent state
							if(c != null) {
							    h.unlockCanvasAndPost(c);
							}
						}
					}
				});
		 		// pixel format value for a video hole
		 		int VIDEO_HOLE_REAL = 258;
		 		surfaceView.getHolder().setFormat(VIDEO_HOLE_REAL);
		 	}
		 	return surfaceView;
		}
		Utils.LOG_I("Not createSurfaceView");	
		return null;
	}

	/**
	 * Sends the command through the factory-data UUID channel with a "WB_ACT:" prefix; for
	 * example, code "R100" is written as "WB_ACT:R100". Nothing is sent while the interface is
	 * null.
	 */
	public void SendWBCmd(String code) {
		Utils.LOG_I("SendWBCmd="+code);
		try {
			if(apicommondata != null) {
				{
					final String CMD  = "WB_ACT:"+code;
					apicommondata.eventSystemSetFactoryData(EnumFactoryDataType.FACTORY_DATA_TYPE_UUID, CMD);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}	
	}
	/**
	 * Writes "WB_UDPID:" followed by the id, so udpId 5 becomes "WB_UDPID:5".
	 */
	public void InitWBUDPContact(int udpId) {
		Utils.LOG_I("InitWBUDPContact udpId="+udpId);
		try {			
			if(apicommondata != null) {
				Utils.LOG_I("apicommondata != null");
				{
					final String CMD  = "WB_UDPID:"+udpId;
					apicommondata.eventSystemSetFactoryData(EnumFactoryDataType.FACTORY_DATA_TYPE_UUID, CMD);
				}
			} else Utils.LOG_I("apicommondata == null");
				
		} catch (RemoteException e) {
			e.printStackTrace();
		}	
		Utils.LOG_I("SendCommonDataToSystem Finish");

	}	
	public void UnInitWBUDPContact() {
		Utils.LOG_I("UnInitWBUDPContact Start");
		try {
			if(apicommondata != null) {
				Utils.LOG_I("apicommondata != null");
				{
					// String concatenation with -1 produces "WB_UDPID:-1", which is the same
					// channel InitWBUDPContact uses.
					final String CMD  = "WB_UDPID:"+-1;
					apicommondata.eventSystemSetFactoryData(EnumFactoryDataType.FACTORY_DATA_TYPE_UUID, CMD);
				}
			} else Utils.LOG_I("apicommondata == null");
		} catch (RemoteException e) {
			e.printStackTrace();
		}	
		Utils.LOG_I("UnInitWBUDPContact Finish");
	}
	/**
	 * Appends to SourceTable, so the caller must allocate it first; SetInputSource and
	 * GetInputSource both do this before calling.
	 */
	public void SupportSourceList() {
			
		
		try {
			List<EntityInputSource> SrcList = null;	
			if(apisysteminputsource!= null)
				SrcList = apisysteminputsource.eventSystemInputSourceGetList();
				
			if(SrcList != null) {
				Utils.SourceEnum Src = Utils.SourceEnum.EN_AT_SOURCE_MAX;
				EnumInputSourceCategory OrgSrc;
				EnumInputSourceCategory PerSrc=null;			
				int Srcitem=0;
				int size = SrcList.size();
				// The counter restarts whenever the category changes from the previous entry. The
				// list HDMI, HDMI, AV maps to EN_AT_HDMI1, EN_AT_HDMI2 and EN_AT_AV1, while HDMI,
				// AV, HDMI gives the second HDMI EN_AT_HDMI1 again.
				for (int i=0;i < size;i++) {
					OrgSrc = SrcList.get(i).category;
					// number the sources of one category consecutively, starting at 1
					if(OrgSrc != PerSrc) {
						PerSrc = OrgSrc;
						Srcitem=0;
					}
					Srcitem++;
					switch(OrgSrc){
						// The combined TV category maps to EN_AT_DVBT1, and each separate digital
						// category (DVBT, DTMB, DVBC, DVBS, ATSC) maps to EN_AT_DTV.
						case INPUTSOURCE_TV : 
							Utils.LOG_I("OrgSrc = Mutile ATV/DTV Source Set DTV Source");
							Src =Utils.SourceEnum.EN_AT_DVBT1;
							break;
						case INPUTSOURCE_ATV :
							Src =Utils.SourceEnum.EN_AT_ATV;
							break;							
						case INPUTSOURCE_DVBT :
							Src =Utils.SourceEnum.EN_AT_DTV;
							break;
						case INPUTSOURCE_DTMB :
							Src = Utils.SourceEnum.EN_AT_DTV;
							break;
						case INPUTSOURCE_DVBC:
							Src =Utils.SourceEnum.EN_AT_DTV;
							break;
						case INPUTSOURCE_DVBS :
							Src =Utils.SourceEnum.EN_AT_DTV;
							break;
						case INPUTSOURCE_ATSC :
							Src =Utils.SourceEnum.EN_AT_DTV;
							break;
						case INPUTSOURCE_HDMI :
							// Relies on Utils.SourceEnum having a constant for every count
							// reached. valueOf throws IllegalArgumentException otherwise, and only
							// RemoteException is caught here.
							Src =Utils.SourceEnum.valueOf("EN_AT_HDMI"+Srcitem);
							break;
						case INPUTSOURCE_AV :
							Src =Utils.SourceEnum.valueOf("EN_AT_AV"+Srcitem);
							break;
						case INPUTSOURCE_SVIDEO :
							Src =Utils.SourceEnum.valueOf("EN_AT_SVIDEO"+Srcitem);
							break;
						case INPUTSOURCE_YPBPR :
							Src =Utils.SourceEnum.valueOf("EN_AT_YPBPR"+Srcitem);
							break;
						case INPUTSOURCE_PC :
							Src =Utils.SourceEnum.valueOf("EN_AT_VGA"+Srcitem);
							break;
						case INPUTSOURCE_SCART:
							Src =Utils.SourceEnum.valueOf("EN_AT_SCART"+Srcitem);
							break;
						case INPUTSOURCE_APP :
							Src =Utils.SourceEnum.EN_AT_OTHER;
							break;
						// An unlisted category reuses the previous entry's Src, or
						// EN_AT_SOURCE_MAX if it is the first entry.
						default:
							break;
					}
					Utils.LOG_I("OrgSrc = "+OrgSrc+" SupportSourceList <"+i+"> = "+Src+" SrcID="+SrcList.get(i).id);
					SourceTable.add(new SourceItem(Src,SrcList.get(i).id));
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}	
	/**
	 * Switches to the first table entry whose enum matches, by passing that entry's service id.
	 * Choosing EN_AT_DVBT1 also resets perantennatype to ANTENNA_TYPE_ALL. Returns the service's
	 * answer, or false when nothing matches, the service is missing, or a call fails.
	 */
	public boolean SetInputSource(Utils.SourceEnum src) {
	try {
	        if(SourceTable==null){
				SourceTable = new ArrayList<SourceItem>();
				SupportSourceList();
			}
	        if(SourceTable.size()==0) return false;
	        Utils.LOG_I("SetInputSource = "+src);
		for (int id=0;id<SourceTable.size();id++) {
			if(SourceTable.get(id).GetSrcItem()==src) {
				Utils.LOG_I("SetInputSourceID = "+id);
			if(src==Utils.SourceEnum.EN_AT_DVBT1) perantennatype=EnumAntennaType.ANTENNA_TYPE_ALL;
				if(apisysteminputsource!= null)
				return apisysteminputsource.eventSystemInputSourceSetInputSource(SourceTable.get(id).GetSrcID());
			}
		}
	} catch (RemoteException e) {
		e.printStackTrace();
	}
       return false;
	}
	/**
	 * Maps the service's current source id back to the first table entry with the same id. Returns
	 * EN_AT_SOURCE_MAX when the table is empty or no entry matches.
	 */
	public Utils.SourceEnum GetInputSource() {
		
	try {
	if(SourceTable==null) {
			SourceTable = new ArrayList<SourceItem>();
			SupportSourceList();
		}
	if(SourceTable.size()==0) return Utils.SourceEnum.EN_AT_SOURCE_MAX;
	EntityInputSource src=null;
	if(apisysteminputsource!= null)
			  src = apisysteminputsource.eventSystemInputSourceGetInputSource();
	// When the service reports no source, Srcid stays 0, so any entry whose id is 0 would still
	// match.
	int  Srcid=0;
	if(src==null)
		Utils.LOG_I("GetInputSource EntityInputSource=null");
	else 
		Srcid = src.id;
	for (int id=0;id<SourceTable.size();id++) {
		if(SourceTable.get(id).GetSrcID()== Srcid) {
		    Utils.LOG_I("GetInputSource GetSrcItem="+SourceTable.get(id).GetSrcItem());
		    return SourceTable.get(id).GetSrcItem();
		}
	}
	} catch (RemoteException e) {
		e.printStackTrace();
	}
		  return Utils.SourceEnum.EN_AT_SOURCE_MAX;
	}
}
