/*
 * Wraps the speech SDK's SpeechSynthesizer behind TtsEngine. The constructor reads credentials and
 * speaker tables from resources and builds a listener that passes synthesis events to the
 * SpeechCallback of the latest speak() call. init() copies bundled model assets, then
 * initSynthesizer() configures the synthesizer and sets initialized, which speak() requires;
 * destroy() or a mode change in setUseFallback() clears it. pendingText, retryCount and callback
 * are shared by speak() and the listener, so each speak() replaces the previous call's state.
 */
package com.tormelin.speech;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.tormelin.ConfigUtil;
import com.tormelin.tts.baidu.BaiduAssetUtil;
import com.tormelin.tts.baidu.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BaiduTtsEngine implements TtsEngine {
	private static final String TAG = "TTSImpl";
	private Context context;
	SpeechSynthesizer synthesizer;
	SpeechSynthesizerListener synthListener;
	// 参数设置
	public static final int MAX_LEVEL = 13;
	public static final String MAX_LEVEL_TEXT=""+MAX_LEVEL;
	TtsEngineInfo playerInfo;
	/**
	 * Maps display name to online speaker parameter; in ONLINE mode setVoice() accepts only a
	 * value of this map.
	 */
	Map<String,String> speakerParams=new HashMap<String,String>();
	/**
	 * Maps display name to offline speaker parameter.
	 */
	Map<String,String> mixSpeakerParams=new HashMap<String,String>();
	/**
	 * Maps offline speaker parameter to its model file name under TTS_DIR.
	 */
	Map<String,String> mixFileNames=new HashMap<String,String>();
	private String appId;
	private String appKey;
	private String appSecret;
	private String sn = "YOUR_BAIDU_TTS_SN";
	private TtsMode mode = TtsMode.OFFLINE;
	private StringBuilder logBuilder = new StringBuilder();
	/**
	 * Last offline voice applied by setVoice(); initSynthesizer() reuses it and uses key "as"
	 * while it is blank.
	 */
	private String currentPlayerName="";
	private String currentSpeaker="";
	private static final String TTS_DIR= Environment.getExternalStorageDirectory()
			+ File.separator + "baiduTTS" + File.separator;
	private static final String TEXT_MODEL_PATH = TTS_DIR + "bd_etts_common_text_txt_all_mand_eng_middle_big_v3.4.2_20190221.dat";
	private SpeechCallback callback;
	private String pendingText;
	int retryCount=0;
	int maxRetries=3;
	private InitListener initListener;
	AudioManager audioManager;

	public BaiduTtsEngine(Context context) {
		this.context=context;
		audioManager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		playerInfo=new TtsEngine.TtsEngineInfo();
		playerInfo.name=context.getString(R.string.tts_name_baidu);
		appId=ConfigUtil.getConfigValue(context,"BAIDU_TTS_APP_ID");
		appKey=ConfigUtil.getConfigValue(context,"BAIDU_TTS_APP_KEY");
		appSecret=ConfigUtil.getConfigValue(context,"BAIDU_TTS_APP_SECRET");
		sn=ConfigUtil.getConfigValue(context,"BAIDU_TTS_APP_SN");
		String[] names= context.getResources().getStringArray(R.array.baidu_player_name_list);
		String[] params= context.getResources().getStringArray(R.array.baidu_player_name_list_param);
		for (int i=0;i<names.length;i++){
			String name=names[i];
			speakerParams.put(name,params[i]);
		}
		names= context.getResources().getStringArray(R.array.baidu_mix_player_name_list);
		params= context.getResources().getStringArray(R.array.baidu_mix_player_name_list_param);
		String[] files= context.getResources().getStringArray(R.array.baidu_mix_player_name_list_files);
		// The loop is bounded by params, so names and files need at least as many entries, or an
		// ArrayIndexOutOfBoundsException ends the constructor.
		for (int i=0;i<params.length;i++){
			String name=names[i];
			mixSpeakerParams.put(name,params[i]);
			mixFileNames.put(params[i],files[i]);
		}
		LoggerProxy.printable(false);
		synthListener = new SpeechSynthesizerListener() {
			@Override
			public void onSynthesizeStart(String utteranceId) {
			}

			@Override
			public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType) {

			}

			@Override
			public void onSynthesizeFinish(String utteranceId) {
			}

			@Override
			public void onSpeechStart(String utteranceId) {
				if (callback != null) {
					callback.onStart();
				}
			}

			@Override
			public void onSpeechProgressChanged(String utteranceId, int progress) {
				if (callback != null) {
						// Converts the SDK's character progress into a percentage of the text: 10
						// of a 20-character text gives 10*100/20 = 50. With null or empty text the
						// divisor is 100, so the raw value passes through.
						int length = pendingText != null && pendingText.length() != 0 ? pendingText.length() : 100;
						int tempProgress = progress * 100 / length;
						callback.onProgress(tempProgress, 0, 0);
				}
			}

			@Override
			public void onSpeechFinish(String utteranceId) {
				if (callback != null) {
					callback.onFinish();
				}
			}

			@Override
			public void onError(String utteranceId, SpeechError error) {
				// Blank text is never retried. Non-blank text is resent until retryCount reaches
				// maxRetries, so one speak() makes at most four attempts before the callback gets
				// onError.
				boolean retryTryFlag=pendingText==null||pendingText.trim().equals("");
				// 非空文本出错时重试若干次
				if (!retryTryFlag&&retryCount<maxRetries) {
					retryCount++;
					try {
						// 防止主线程锁死！
						if (Looper.getMainLooper() != Looper.myLooper()) {
							Thread.sleep(300);
						}
					} catch (Throwable e) {
					}
					synthesizer.speak(pendingText);
				}else if (callback != null) {
					// 错误码 -2 映射为 2
					callback.onError(new TtsError(error.code==-2 ? 2 : error.code, error.description));
				}
			}
		};
	}

	/**
	 * Maps a 0–100 value to 0..MAX_LEVEL with integer division, then clamps: "50" gives 650/100 =
	 * 6, "200" gives 26 then 13, "-10" gives 0. Null or non-numeric input throws and is caught, so
	 * the result stays "5".
	 */
	private String toScaledLevel(String value) {
		int n=5;
		try {
			n= Integer.valueOf(value).intValue()*MAX_LEVEL/100;
			n=Math.max(0,Math.min(MAX_LEVEL,n));
		} catch (Throwable e) {

		}
		return n+"";
	}

	private boolean checkAuth() {
		// 验证是否鉴权成功
		AuthInfo authInfo = synthesizer.auth(mode);

		// A null AuthInfo counts as a pass; only an explicit unsuccessful result fails.
		if (authInfo != null && ! authInfo.isSuccess()) {
			String errorMsg = authInfo.getTtsError().getDetailMessage();
			appendLog("【error】鉴权失败 errorMsg=" + errorMsg);
			return false;
		} else {
			appendLog("验证通过，离线正式授权文件存在。");
			return true;
		}
	}
	private void logErrorCode(int errorCode, String method) {
		// Zero means the SDK call succeeded, so nothing is logged.
		if (errorCode == 0) {
			// 方法调用成功
			return;
		}
		appendLog("error code :" + errorCode + " method:" + method + ", 错误码文档:http://yuyin.baidu.com/docs/tts/122 ");
	}
	private boolean isBlank(String value){
		return value==null||value.trim().length()==0;
	}
	private void appendLog(String message) {
		Log.i(TAG,message);
		logBuilder.append(message+"\n");
	}

	@Override
	public void prepare(Context context) {

	}
	private void initSynthesizer(){
		// Once set up, repeat calls do nothing; callers clear initialized to force a rebuild.
		if (initialized) {
			return;
		}
		// Releases the previous instance before getInstance() so the old engine is torn down
		// first.
		if (synthesizer != null) {
			synthesizer.release();
		}
		// 获取实例
		synthesizer = SpeechSynthesizer.getInstance();
		synthesizer.setContext(context);
		synthesizer.setSpeechSynthesizerListener(synthListener);
		logErrorCode(synthesizer.setAppId(appId), "setAppId");
		logErrorCode(synthesizer.setApiKey(appKey, appSecret), "setApiKey");
		// 设置sn
		synthesizer.setParam(SpeechSynthesizer.PARAM_AUTH_SN, sn);
		// Model files and authorization apply only in OFFLINE mode.
		boolean isMix = mode.equals(TtsMode.OFFLINE);
		if (isMix) {
			boolean isSuccess = checkAuth();
			if (!isSuccess) {
				// Returning here leaves initialized false, so speak() returns 2 and init() reports
				// 2.
				return;
			}
			// 文本模型文件与声音模型文件路径 (离线引擎使用)
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEXT_MODEL_PATH);
			// With no voice chosen this looks up key "as"; if that key is missing, the path ends
			// in "null".
			String amodelFile= TTS_DIR +mixFileNames.get(isBlank(currentPlayerName)?"as":currentPlayerName);
            synthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, amodelFile);
		}
		synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER,isBlank(currentSpeaker)?"0":currentSpeaker);
		// 设置音量
		synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "5");

		// 设置语速
		synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
		synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

		synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
		// Uses the same stream that speak() requests audio focus for.
		synthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		Map<String, String> params = new HashMap<String, String>();
		if (isMix) {
			params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEXT_MODEL_PATH);
		}

		// A nonzero result is only logged; initialized is still set below.
		int result = synthesizer.initTts(mode);
		logErrorCode(result, "initTts");

		initialized=true;
	}

	@Override
	public void setVoiceData(String data) {//语速
		if(synthesizer==null){
			return;
		}
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, toScaledLevel(data));
	}

	/**
	 * Set only by initSynthesizer(); cleared by destroy() and by a mode change in
	 * setUseFallback().
	 */
	boolean initialized=false;
	@Override
	public int speak(String text, SpeechCallback callback) {
		if (!initialized) {
			// 2 is the code init() also reports when set-up fails.
			return 2;
		}
		// Kept for progress scaling and for retries in the listener's onError.
		pendingText=text;
		retryCount=0;
		this.callback=callback;

		// Focus is requested before synthesis, so focusListener can pause or resume playback while
		// this text plays.
		audioManager.requestAudioFocus(focusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);

		return synthesizer.speak(text);

	}

	AudioManager.OnAudioFocusChangeListener focusListener=new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			// Every loss, including duckable transient loss, pauses instead of lowering volume.
			if (focusChange==AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK||focusChange==AudioManager.AUDIOFOCUS_LOSS_TRANSIENT||focusChange==AudioManager.AUDIOFOCUS_LOSS){
				synthesizer.pause();
			}else  if(focusChange==AudioManager.AUDIOFOCUS_GAIN||focusChange==AudioManager.AUDIOFOCUS_GAIN_TRANSIENT){
				synthesizer.resume();
			}
		}
	};

	@Override
	public void stop() {
		if(synthesizer!=null)synthesizer.stop();
	}

	@Override
	public void destroy() {
		// Clearing the flag first makes a later initSynthesizer() build a fresh instance.
		initialized=false;
		if(synthesizer!=null)synthesizer.release();
		audioManager.abandonAudioFocus(focusListener);
	}

	@Override
	public boolean isSpeaking() {
		return true;
	}

	@Override
	public boolean setEnabled(boolean enabled) {
		return false;
	}

	@Override
	public void setUseFallback(boolean useFallback) {
		TtsMode tempMode=mode;
		// Because isAvailable() here returns false, this branch always selects ONLINE.
		if (isAvailable() && useFallback) {
			mode = TtsMode.OFFLINE;

		} else {
			mode = TtsMode.ONLINE;
		}
		// Rebuilds only when the mode changed, clearing initialized so the guard in
		// initSynthesizer() lets it run.
		if(tempMode!=mode){
			initialized=false;
			initSynthesizer();
		}
	}

	@Override
	public void setLanguage(String language) {//音调
		if(synthesizer==null){
			return;
		}
        synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, toScaledLevel(language));
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public void setVoice(String playName) {//音色
		if(synthesizer==null){
			return;
		}
		// Current playback is halted before the speaker or model changes.
		synthesizer.pause();
		synthesizer.stop();
		if(mode.equals(TtsMode.ONLINE)){
//			在线音色
			if(speakerParams.containsValue(playName)){
				synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER,playName);
				currentSpeaker=playName;
			}
		}else if(mode.equals(TtsMode.OFFLINE)){
//			离线音色
			String modelFileName=mixFileNames.get(playName);

			if(modelFileName!=null&&modelFileName.length()>0){
				File dir=new File(TTS_DIR);
				File[] modelFiles=dir.listFiles();
				// If TTS_DIR cannot be listed the voice stays unchanged, with no error reported.
				if(modelFiles==null){
					return;
				}
				for(File f:modelFiles){
					// Matches case-insensitively, and currentPlayerName changes only when a model
					// file is found and loaded.
					if(f.getName().equalsIgnoreCase(modelFileName)){
						synthesizer.loadModel(TEXT_MODEL_PATH, f.getAbsolutePath());
						currentPlayerName=playName;
						break;
					}
				}
			}
		}
	}

	@Override
	public Map<String,String> getStats(boolean isInner) {
		// Returns the field maps themselves, so a caller changing them changes the engine's
		// lookups.
		if(isInner){
			return mixSpeakerParams;
		}
		return speakerParams;
	}

	@Override
	public TtsEngineInfo getVoiceInfo() {
		return playerInfo;
	}

	@Override
	public void pause() {
		if (synthesizer != null) {
			synthesizer.pause();
		}
	}

	@Override
	public void resume() {
		if (synthesizer != null) {
			synthesizer.resume();
		}
	}

	@Override
	public void init(final Context appContext,final InitListener initListener) {
		this.initListener = initListener;

		String dataDir = BaiduAssetUtil.getModelDir(appContext);
		// 将 assets 中 bd_etts_ 开头的资源文件复制到数据目录
		File filesDir = new File(dataDir);
		try {
			// An IOException while listing or copying stops the remaining copies, but
			// initSynthesizer() still runs.
			String[] files = appContext.getResources().getAssets().list("");
			for (String assetName : files) {
				if (assetName.startsWith("bd_etts_")) {
					File extractToFile = new File(filesDir, assetName);
					// Files already present are skipped, so assets are copied only on the first
					// run or after deletion.
					if (!extractToFile.exists()) {
						BaiduAssetUtil.copyAsset(appContext.getAssets(), assetName, extractToFile.getAbsolutePath(), true);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		initSynthesizer();
		InitListener listener = this.initListener;
		if (listener != null) {
			// Reports 0 when initialized, otherwise the same 2 that speak() returns.
			listener.onInit(initialized ? 0 : 2);
		}
	}

}
