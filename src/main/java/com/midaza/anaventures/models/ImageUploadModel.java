/*
 * Fields for one image upload, with no constructor or accessors.
 */
package com.midaza.anaventures.models;

public class ImageUploadModel {
    int image_set, image_no;
    String image_file;
}
