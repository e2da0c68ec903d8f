package com.qq.e.comm.constants;

/** Stand-in for Tencent GDT `AdPatternType`: every stand-in native ad is a video ad. */
public interface AdPatternType {
    int NATIVE_VIDEO = 2;
}
