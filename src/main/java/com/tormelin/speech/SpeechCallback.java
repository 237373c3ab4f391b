package com.tormelin.speech;

/**
 * Playback events from a TtsEngine. BaiduTtsEngine calls only onStart, onProgress, onFinish and
 * onError; progress is a percentage of the text length.
 */
public interface SpeechCallback {
    /**
     * 开始播放。
     */
    void onStart();

    /**
     * 缓冲进度提示
     * @param progress 缓冲进度
     * @param beginPos 缓存的开始位置，相对于合成的文本
     * @param endPos 缓存的结束位置，相对于合成的文本
     * @param info 描述信息
     */
    void onBuffering(int progress, int beginPos, int endPos, String info);

    /**
     * 合成出错
     * @param error 错误信息
     */
    void onError(TtsError error);

    /**
     * 取消合成
     */
    void onCancel();

    /**
     * 合成暂停
     */
    void onPause();

    /**
     * 播放进度
     * @param progress 进度 0-100
     * @param beginPos 播放到的文本中的开始位置
     * @param endPos 播放到的文本中的结束位置
     */
    void onProgress(int progress, int beginPos, int endPos);

    /**
     * 合成结束
     */
    void onFinish();
}
