package com.tormelin.speech;

import android.content.Context;

import java.util.Map;

/**
 * 朗读引擎
 */
public interface TtsEngine {

    /**
     * 设置资源文件数据
     * @param data 数据
     */
    void setVoiceData(String data);

    /**
     * 朗读
     *
     * @param text 朗读文字
     * @param callback 回调
     */
    int speak(String text, SpeechCallback callback);

    /**
     * 停止朗读
     */
    void stop();

    /**
     * 是否正在朗读
     *
     * @return true--正在朗读 false--停止朗读
     */
    public boolean isSpeaking();

    /**
     * Releases the engine. ProxyTtsEngine forwards this only to the active engine, so the other
     * engine is left alone.
     */
    void destroy();

    /**
     * 是否当前引擎可用
     *
     * @return true 可用
     */
    boolean isAvailable();

    /**
     * 切换使用的引擎
     *
     * @param isUse 代理实现中 false 且有fallbackEngine时使用fallbackEngine，否则使用primaryEngine
     */
    void setUseFallback(boolean isUse);

    /**
     * 设置语言
     *
     * @param language 语言
     */
    void setLanguage(String language);

    /**
     * 设置音色
     *
     * @param voice 音色
     */
    void setVoice(String voice);

    /**
     * 获取统计信息
     *
     * @param isReset 是否需要重置统计信息
     * @return 统计信息 key value 对
     */
    Map<String, String> getStats(boolean isReset);

    /**
     * 预加载引擎
     */
    void prepare(Context context);

    /**
     * 启动/停止当前引擎
     *
     * @param enabled true 启动, false 停止
     * @return 是否成功
     */
    boolean setEnabled(boolean enabled);

    /**
     * 获取当前使用的音色
     *
     * @return 当前使用的音色
     */
    TtsEngineInfo getVoiceInfo();

    /**
     * Plain holder returned by getVoiceInfo. Nothing here assigns its fields, so they stay null
     * unless the engine fills them.
     */
    class TtsEngineInfo {
        /**
         * 音色编码
         */
        public String code;
        /**
         * 音色名称
         */
        public String name;
    }

    /**
     * 暂停朗读
     */
    void pause();

    /**
     * 恢复朗读
     */
    void resume();

    /**
     * 初始化
     */
    void init(Context context, InitListener listener);

    /** True when the engine can read, i.e. its plug-in is installed. */
    default boolean isInstalled() {
        return isAvailable();
    }

    /** The engine's plug-in package as the server offers it (for downloading it). */
    default TtsPluginInfo getPluginInfo() {
        return TtsPluginInfo.get();
    }
}
