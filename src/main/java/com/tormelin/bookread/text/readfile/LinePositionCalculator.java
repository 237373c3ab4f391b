package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.textpanel.TextTypesetter;

/**
 * 封装了 “将字符位置(charXs)映射为实际坐标 + 换行逻辑” 的核心算法
 */
public class LinePositionCalculator {
    /**
     * 计算每个字符的坐标，并处理换行逻辑（支持外部传入缓冲区）。
     *
     * @param baseOffset   加到每个字符位置上的偏移量
     * @param firstX       起始坐标，加上行高后作为第一行的坐标
     * @param otherX       坐标上限，换行后达到该值即停止
     * @param text         原始文本
     * @param charXs       字符位置数组
     * @param charToIndex  查找字符对应 charXs 下标的数组
     * @param lineHeight   行高
     * @param lineSpacing  行间距
     * @param buffer       外部传入的输出缓冲区，依次写入每个字符的坐标对
     * @param state        外部传入的状态（int[2]）  int[0]: 起始字符在 charToIndex 中的位置 ;int[1]: 当前行号，提前停止时写回
     * @return 最后一行的坐标，同时将有效数据写入 buffer
     */

    public static float computeLinePositions(float baseOffset, final float firstX, final float otherX,
                                             StringBuffer text, final float[] charXs, final int[] charToIndex,
                                             float lineHeight, float lineSpacing,
                                             float[] buffer, int[] state) {
        // 从外部状态恢复当前位置和行索引
        int curCharX = state[0];   // 起始字符在 charToIndex 中的位置
        // state[0] indexes charToIndex. state[1] is written back only when the method stops early.
        int lineNum = state[1];    // 当前第几行

        int pos = charToIndex[curCharX]; // 起始字符的原始索引

        // The first line's coordinate is firstX plus one lineHeight.
        float x = firstX + lineHeight;
        int bufferPos = 0;

        for (int i = pos; i < text.length(); ++i) {
            // Compressed chars write no pair. The buffer gets two floats per written char and must
            // hold that many for the rest of the text.
            int n = (int) charXs[i];
            // 跳过被压缩的字符
            if (n == TextTypesetter.MARK_COMPRESSED) {
                continue;
            }

            char c = text.charAt(i);

            if (i != pos) {
                // 不是起始字符时，判断是否需要换行
                float xLast = charXs[i - 1];
                // 位置没有比上一个字符靠后，说明换到了新的一行
                if (charXs[i] < xLast + 0.001f
                        && n != TextTypesetter.MARK_LEADING) {
                    // A new line starts when a char is not at least 0.001 past the previous one,
                    // unless it is a leading mark. With lineHeight 40, spacing 10 and firstX 0,
                    // the lines fall at 40, 90, 140.
                    x += (lineHeight + lineSpacing);
                    // The stop happens before writing the first char of a line that would reach
                    // otherX. The returned value is that line's unused coordinate.
                    if (x >= otherX) {
                        // 超出上限，保存行号并停止
                        state[1] = lineNum;
                        return x;
                    }
                    lineNum++;// 新行，行号+1
                }
            }

            // 计算最终坐标
            float absX = baseOffset + charXs[i];

            // 写入 buffer
            buffer[bufferPos++] = absX;
            buffer[bufferPos++] = x;
        }

        return x;
    }


}
