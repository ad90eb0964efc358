/*
 * Holds the camera and screen state shared across the UI in one lazily created instance. That
 * state is the active LiteCamera, the listeners for the bottom and top of the screen stack, an
 * ordered key-listener list, and flags for the connect scenario, result view, history mode,
 * dialog, hydration diagnosis, hydration cancel and preview. isKeyEnable combines four of those
 * flags to decide whether key input is accepted. startPreview and stopPreview drive the camera's
 * LED and preview with fixed pauses and keep the preview flags in step. setPreviewVisible,
 * startPreview, stopPreview, setHydrationCancel and setIsPrevCameraUsing all write
 * mIsPrevCameraUsing, so whichever ran last decides its value.
 */
package com.talvatia.solutionist.artistry.ui;

import com.talvatia.solutionist.artistry.base.ACameraListener;
import com.talvatia.solutionist.artistry.base.CONNECTION_STATE;
import com.talvatia.solutionist.artistry.pc.LiteCamera;
import com.talvatia.solutionist.artistry.utils.Log;

import java.util.ArrayList;

public class CameraData {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Assigned only by the first getInstance call.
	 */
	private static CameraData mInstance = null;
	private ACameraListener mRootListener = null;
	private ACameraListener mCameraListener = null;
	/**
	 * Kept newest first: setKeyListener inserts at index 0, so index 0 always holds the most
	 * recently added listener.
	 */
	private ArrayList<ACameraListener> mKeyListeners = new ArrayList<ACameraListener>();

	/**
	 * previewVisible and hydrationDiagnosising are static, so they belong to the class rather than
	 * the instance; getInstance sets both back to false when it creates the instance.
	 */
	private static Boolean  previewVisible = false;
	private static Boolean  hydrationDiagnosising = false;
	private LiteCamera camera;

	private boolean mIsConnectScenario = false;
	private boolean mIsResultView = false;
	private boolean mIsHistoryMode = false;
	private boolean hydrationCancel = false;
	private String mCameraVersion = null;
	/**
	 * Set true by starting the preview or clearing hydration cancel, and false by stopping the
	 * preview or setting hydration cancel.
	 */
	private boolean mIsPrevCameraUsing = false;
	private boolean mIsDialog = false;
	
	public boolean isKeyEnable()
	{
		
		Log.v("KEY","isHydrationDiagnosising() : " + isHydrationDiagnosising());
		Log.v("KEY","isPreviewVisible() : " + isPreviewVisible());
		Log.v("KEY","isResultView() : " + isResultView());
		Log.v("KEY","isConnectScenario() : " + isConnectScenario());
		// Keys are accepted only when all four flags are false; during a connect scenario with the
		// rest false this returns false. History mode and the dialog flag are not consulted.
		if(!isHydrationDiagnosising() && !isPreviewVisible() && !isResultView() && !isConnectScenario())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 카메라 연결 시나리오 진행중인지 상태 반환
	 * @return 연결시나리오 진행중 여부
	 */
	public boolean isConnectScenario() {
		return mIsConnectScenario;
	}

	/**
	 * 카메라 연결 시나리오 상태 설정
	 * @param isConnectScenario
	 */
	public void setConnectScenario(boolean isConnectScenario) {
		this.mIsConnectScenario = isConnectScenario;
	}

	public boolean isResultView() {
		return mIsResultView;
	}
	public void setResultView(boolean isResultView) {
		this.mIsResultView = isResultView;
	}
	
    public boolean isHydrationDiagnosising()
    {
    	return hydrationDiagnosising;
    }
    
    public void setHydrationDiagnosising(boolean value)
    {
    	hydrationDiagnosising = value;
    }

	public static CameraData getInstance() {
		// On the first call this creates the instance and clears both static flags; later calls
		// return the same object and leave the flags as they are.
		if (mInstance == null) {
			mInstance = new CameraData();
			previewVisible = false;
			hydrationDiagnosising = false;
		}
		return mInstance;
	}

	/**
	 * 화면 스택의 최하단 리스너를 저장한다.
	 */
	public void setCameraListenerRoot(ACameraListener instance) {
		mRootListener = instance;
	}

	/**
	 * 화면 스택 최하단 리스너를 반환함
	 * @see {@link #setCameraListenerRoot(ACameraListener)} setCameraListenerRoot
	 */
	public ACameraListener getCameraRootListener() {
		return mRootListener;
	}

	/**
	 * 화면 스택의 최상단 리스너를 저장한다.
	 */
	public void setCameraListener(ACameraListener instance) {
		Log.v("AP","setCameraListener, instance : " + instance);
		mCameraListener = instance;
	}

	/**
	 * 화면 스택 최상단 리스너를 반환함
	 * @see {@link #setCameraListener(ACameraListener)} setCameraListener 
	 */
	public ACameraListener getCameraListener() {
		return mCameraListener;
	}
	
	/**
	 * 키 이벤트 리스너를 목록 맨 앞에 저장함
	 */
	public void setKeyListener(ACameraListener instance)
	{
		// Adding the same listener twice stores it twice.
		mKeyListeners.add(0, instance);
	}
	
	public void removeKeyListener(ACameraListener instance)
	{
		if(mKeyListeners.contains(instance))
		{
			// remove(Object) drops only the first matching entry, so a listener added twice is
			// still listed once after one removal.
			mKeyListeners.remove(instance);
		}
	}
	
	public ArrayList<ACameraListener> getKeyListeners()
	{
		// Returns the stored list itself, so a caller that changes it changes the registered
		// listeners.
		return mKeyListeners;
	}

	public LiteCamera getCameraInstance()
	{
		return camera;
	}
	
	public void setCameraInstance(LiteCamera camera)
	{
		this.camera = camera;
	}
	
	public boolean isPreviewVisible()
	{
		return previewVisible;
	}
	
	public void setPreviewVisible(boolean value)
	{
		previewVisible = value;
		// Marking the preview visible also marks the camera as in use, and hiding it marks it
		// unused.
		mIsPrevCameraUsing = value;
	}
	
	public Boolean previewVisibleProperty() {
		return previewVisible;
	}
	
	public void startPreview(int mcprLedValue)
	{
		// With a camera set, the order is: wait LED_INTERVAL, set the LED to mcprLedValue, wait
		// again, then start the preview.
		if(camera != null)
		{
			try {
				Thread.sleep(Define.LED_INTERVAL);
			} catch (Exception e) {
				// An interrupted wait is only printed, and the sequence carries on.
				e.printStackTrace();
			}
			camera.turnLED(mcprLedValue);
			try {
				Thread.sleep(Define.LED_INTERVAL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			camera.startPreview();
		}
		// Both flags become true even when no camera is set.
		previewVisible = true;
		mIsPrevCameraUsing =  true;
	}
	
	public void stopPreview()
	{
		// Runs in the reverse order of startPreview: the preview stops first and the LED is turned
		// off last, each step preceded by a pause.
		if(camera != null)
		{
			try {
				Thread.sleep(Define.LED_INTERVAL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			camera.stopPreview();
			try {
				Thread.sleep(Define.LED_INTERVAL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			camera.turnOffLED();
		}
		previewVisible = false;
		mIsPrevCameraUsing =  false;
	}
	
	public void setHistoryMode(boolean isHistoryMode)
	{
		mIsHistoryMode = isHistoryMode;
	}
	
	public boolean isHistoryMode()
	{
		return mIsHistoryMode;
	}
	
	public boolean isHydrationCancel() {
		return hydrationCancel;
	}

	public void setHydrationCancel(boolean hydrationCancel) {
		// Setting cancel to true marks the camera as not in use, and clearing it marks it in use.
		mIsPrevCameraUsing = !hydrationCancel;
		this.hydrationCancel = hydrationCancel;
	}
	
	public boolean hydrationCancelProperty() {
		return hydrationCancel;
	}

	public void setCameraVersion(String version)
	{
		mCameraVersion = version;
	}
	public String getCameraVersion()
	{
		return mCameraVersion;
	}

	public boolean isPingProcessRunning()
	{
		// Reads the camera through the shared instance and gives false when no camera is set.
		return (mInstance.getCameraInstance() != null) ? mInstance.getCameraInstance().isPingRunning() : false;
	}

	public CONNECTION_STATE getPrevConnectionState()
	{
		// Gives DISCONNECTED when no camera is set instead of asking the camera.
		return (camera != null) ? camera.getPrevConnectionState() : CONNECTION_STATE.CONNECTION_STATE_DISCONNECTED;
	}

	public boolean isPrevCameraUsing() {
		return mIsPrevCameraUsing;
	}
	
	public void setIsPrevCameraUsing(boolean value) {
		mIsPrevCameraUsing = value;
	}
	
	public void setIsDialog(boolean isDialog)
	{
		this.mIsDialog = isDialog;
	}
	
	public boolean isDialog()
	{
		return mIsDialog;
	}
}
