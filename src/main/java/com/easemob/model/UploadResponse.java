/*
 * Declares an empty type: it holds no fields and no methods.
 */
package com.easemob.model;

public class UploadResponse {

}
