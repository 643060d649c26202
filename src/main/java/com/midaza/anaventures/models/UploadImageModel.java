/*
 * Groups an Image with two int numbers; it has no constructor or accessors.
 */
package com.midaza.anaventures.models;

import android.media.Image;

public class UploadImageModel {
	Image image_file;
	int image_set_id;
	int image_no;
}
