package com.alnevio.online.constant;

/**
 * Chat faces: the images of the face codes emoji_1 to emoji_30.
 */
public class FaceConstant {

	/** Folder of the face images under PublicConstant.RES_PATH. */
	public static final String FACE_RES_PATH = "face/";
}
