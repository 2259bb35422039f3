/*
 * Maps file-type codes to constants and back. parseInt scans all constants and falls back to
 * FILE_TYPE_NONE for an unknown code; for example, 15 gives FILE_TYPE_NONE while 999 gives
 * FILE_TYPE_MAX.
 */
package com.nd.pptshell.util;

/**
 * 文件类型
 */
public enum  PPTShellFileType {
	/**
	 * 无，占位用
	 */
	FILE_TYPE_NONE(0),
	FILE_TYPE_IMAGE(1),
	FILE_TYPE_SLIDE(2),
	FILE_TYPE_APK(3),
	FILE_TYPE_SCRIPT(4),
	FILE_TYPE_PPT_FILE(5),
	FILE_TYPE_STUDENT_ICON(6),
	FILE_TYPE_ANWSER_PROCESS_ICON(7),
	FILE_TYPE_ANWSER_PROCESS_CONTENT(8),
	FILE_TYPE_RECORD_CLASS(9),
	FILE_TYPE_VIDEO_POST(10),
    FILE_TYPE_VR_RESOURE_INFO(11),
    FILE_TYPE_HD_SLIDE(12),
    FILE_TYPE_COMMON_FILE(13),
    FILE_TYPE_TRANSFER_PPT_TO_PLAY(14),

	/**
	 * 不要使用
	 */
	FILE_TYPE_MAX(999);
	
	private int value;
	private PPTShellFileType(int value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		return this.value;
	}
	
	public static PPTShellFileType parseInt(int value)
	{
		for (PPTShellFileType fileType : values())
		{
			if (fileType.getValue() == value)
			{
				return fileType;
			}
		}
		return FILE_TYPE_NONE;
	}
}
