/*
 * Builds, once, a process-wide TtsEngine that wraps two engine implementations loaded by
 * reflection, each constructed with the application Context. The proxy forwards each call to
 * whichever engine is active: the first starts active, and setUseFallback switches between them.
 * Calls made while no engine is active do nothing and return false, null or 2.
 */
package com.tormelin.speech;

import android.content.Context;

import com.tormelin.ApplicationInit;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * 引擎入口管理
 */
public class TtsEngineManager {

    /**
     * The cached proxy, null until the first getInstance call.
     */
    static TtsEngine instance;

    /**
     * 引擎代理，封装两种引擎的兼容问题
     */
    static public class ProxyTtsEngine implements TtsEngine {

        /**
         * 主要使用引擎Pico
         */
        public TtsEngine primaryEngine;

        /**
         * 备用引擎
         */
        public TtsEngine fallbackEngine;

        /**
         * 当前正在使用的引擎
         */
        public TtsEngine activeEngine;

        /**
         * Either argument may be null when its class failed to load; because activeEngine starts
         * as primary, a missing primary makes delegating calls no-ops until setUseFallback(false)
         * picks the fallback.
         */
        public ProxyTtsEngine(TtsEngine primary, TtsEngine fallback) {
            this.primaryEngine = primary;
            this.fallbackEngine = fallback;
            activeEngine = primary;
        }

        @Override
        public void setVoiceData(String data) {
            if (activeEngine != null) activeEngine.setVoiceData(data);
        }

        @Override
        public int speak(String text, SpeechCallback callback) {
            if (activeEngine != null) return activeEngine.speak(text, callback);
            // 无可用引擎
            return 2;
        }

        @Override
        public void stop() {
            if (activeEngine != null) activeEngine.stop();
        }

        @Override
        public boolean isSpeaking() {
            if (activeEngine != null) return activeEngine.isSpeaking();
            return false;
        }

        @Override
        public void destroy() {
            if (activeEngine != null) activeEngine.destroy();
        }

        /**
         * Checks the two engines rather than the active one: a non-null primary counts as
         * available without being asked, while the fallback must report isAvailable() itself. For
         * example, no primary and an unavailable fallback gives false.
         */
        @Override
        public boolean isAvailable() {
            if (primaryEngine != null || (fallbackEngine != null && fallbackEngine.isAvailable())) {
                return true;
            }
            return false;
        }

        @Override
        public void setUseFallback(boolean isUse) {
            // True, or no fallback, selects primary, while false with a fallback selects the
            // fallback; the chosen engine then receives the same flag.
            if (isUse || fallbackEngine == null) {
                activeEngine = primaryEngine;
            } else {
                activeEngine = fallbackEngine;
            }
            if (activeEngine != null) activeEngine.setUseFallback(isUse);
        }

        @Override
        public void setLanguage(String language) {
            if (activeEngine != null) activeEngine.setLanguage(language);
        }

        @Override
        public void setVoice(String voice) {

            if (activeEngine != null) activeEngine.setVoice(voice);
        }

        @Override
        public Map<String, String> getStats(boolean isReset) {
            if (activeEngine != null) return activeEngine.getStats(isReset);
            return null;
        }

        @Override
        public void prepare(Context context) {
            if (activeEngine != null) activeEngine.prepare(context);
        }

        @Override
        public boolean setEnabled(boolean enabled) {
            if (activeEngine != null) return activeEngine.setEnabled(enabled);
            return false;
        }

        @Override
        public TtsEngineInfo getVoiceInfo() {
            // Tries the active engine, then primary, then fallback. If primary failed to load and
            // setUseFallback(true) left activeEngine null, the fallback's voice info is still
            // returned.
            if (activeEngine != null) return activeEngine.getVoiceInfo();
            if (primaryEngine != null) return primaryEngine.getVoiceInfo();
            if (fallbackEngine != null) return fallbackEngine.getVoiceInfo();
            return null;
        }

        @Override
        public void pause() {
            if (activeEngine != null) activeEngine.pause();
        }

        @Override
        public void resume() {
            if (activeEngine != null) activeEngine.resume();
        }

        @Override
        public void init(Context context, InitListener listener) {
            if (activeEngine != null) activeEngine.init(context, listener);
        }
    }

    /**
     * Lazily builds the proxy on the first call and returns the same object afterwards. Each
     * failed engine load (missing class, no Context constructor, constructor exception or failed
     * cast) is printed and leaves that engine null.
     */
    public static TtsEngine getInstance() {
        if (instance == null) {
            TtsEngine pico = null;
            String className = "com.tormelin.speech.BaiduTtsEngine";
            try {
                Class<?> bClass = Class.forName(className);
                Constructor<?> constructor = bClass.getConstructor(Context.class);
                // This local named instance shadows the static field; the field is assigned only
                // after both loads have been tried.
                Object instance = constructor.newInstance(ApplicationInit.applicationContext);
                pico = (TtsEngine) instance;
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            TtsEngine xunfei = null;
            className = "com.tormelin.d1.e" ;
            try {
                Class<?> eClass = Class.forName(className);
                Constructor<?> constructor = eClass.getConstructor(Context.class);
                Object instance = constructor.newInstance(ApplicationInit.applicationContext);
                xunfei = (TtsEngine) instance;
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // The proxy is created even when both loads failed, so getInstance never returns null.
            instance = new ProxyTtsEngine(pico, xunfei);
        }
        return instance;
    }
}
