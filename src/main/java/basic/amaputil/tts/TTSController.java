package basic.amaputil.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Speaks the navigator's guidance texts through the platform's TextToSpeech. One per app.
 */
public class TTSController implements AMapNaviListener, TextToSpeech.OnInitListener {
	private static TTSController instance;

	private Context context;
	private TextToSpeech textToSpeech = null;
	private boolean ready = false;
	/** Texts that came before the engine was ready. */
	private List<String> waiting = new ArrayList<String>();
	private int utterance = 0;

	private TTSController(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized TTSController getInstance(Context context) {
		if (instance == null) {
			instance = new TTSController(context);
		}
		return instance;
	}

	/**
	 * Starts the speech engine once; later calls keep it.
	 */
	public void init() {
		if (textToSpeech == null) {
			textToSpeech = new TextToSpeech(context, this);
		}
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			textToSpeech.setLanguage(Locale.CHINA);
			ready = true;
			List<String> texts = new ArrayList<String>(waiting);
			waiting.clear();
			for (String text : texts) {
				speak(text);
			}
		}
	}

	/**
	 * Speaks after what is being spoken; a text the engine can't take yet waits for it.
	 */
	private void speak(String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		init();
		int result = textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, "navi" + (++utterance));
		if (result != TextToSpeech.SUCCESS && !ready) {
			waiting.add(text);
		}
	}

	/**
	 * Stops what is being spoken; the engine stays ready for the next screen.
	 */
	public void stopSpeaking() {
		waiting.clear();
		if (textToSpeech != null) {
			textToSpeech.stop();
		}
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		speak(text);
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onArrivedWayPoint(int wayID) {
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
	}
}
