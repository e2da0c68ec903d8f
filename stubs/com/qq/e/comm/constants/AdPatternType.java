package com.qq.e.comm.constants;

/** Stand-in for Tencent GDT `AdPatternType`: a stand-in native ad is a video ad or a two-image ad. */
public interface AdPatternType {
    int NATIVE_2IMAGE_2TEXT = 1;
    int NATIVE_VIDEO = 2;
}
