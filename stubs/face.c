/*
 * Plain stand-in for the native library stad_common (not the real engine): face tracking and
 * detection, image quality, cropping and rotation. A face is an object found in the frame; its
 * landmarks sit at fixed fractions of its rect and its angles come from the region's shape.
 */
#include "common.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>

/* Eyes, nose and mouth corners as fractions of the face's rect. */
static const float LANDMARKS[] = { 0.3f, 0.38f, 0.7f, 0.38f, 0.5f, 0.58f, 0.35f, 0.78f, 0.65f, 0.78f };
#define LANDMARK_COUNT 5

static jobject make_face(JNIEnv *env, const Frame *f, const Region *r, int id, int orientation, int detailed)
{
	jobject face = new_object(env, "StFace");
	Rect b = r->box;
	float w = b.right - b.left, h = b.bottom - b.top;
	set_obj(env, face, "mFaceRect", "L" PKG "StRect;", new_rect(env, b));
	set_float(env, face, "mScore", r->count ? region_score(r) : 0);
	set_int(env, face, "mId", id);
	set_int(env, face, "mFaceOrientation", orientation);
	if (!detailed)
		return face;

	float xy[2 * LANDMARK_COUNT];
	for (int i = 0; i < LANDMARK_COUNT; i++) {
		xy[2 * i] = b.left + LANDMARKS[2 * i] * w;
		xy[2 * i + 1] = b.top + LANDMARKS[2 * i + 1] * h;
	}
	set_obj(env, face, "mFacePoints", "[L" PKG "StPointF;", new_points(env, xy, LANDMARK_COUNT));
	set_float(env, face, "mEyeDist", xy[2] - xy[0]);
	if (r->count) {
		/* Yaw and pitch: how far the centroid leans from the rect's centre; roll: the tilt of the
		 * region's long axis from the vertical. */
		set_float(env, face, "mYaw", (float) ((r->cx + 0.5 - (b.left + b.right) / 2.0) / (w / 2) * 90));
		set_float(env, face, "mPitch", (float) ((r->cy + 0.5 - (b.top + b.bottom) / 2.0) / (h / 2) * 90));
		double a = 2 * r->mxy, d = r->myy - r->mxx;
		if (fabs(a) + fabs(d) > 1e-6 * (r->mxx + r->myy))
			set_float(env, face, "mRoll", (float) (0.5 * atan2(a, d) * 180 / M_PI));
	}
	Rect c;
	set_float(env, face, "mQuality", clip_rect(b, f, &c) ? luma_spread(f, c) : 0);
	return face;
}

static jobjectArray faces(JNIEnv *env, jlong handle, jbyteArray data, int w, int h, int orientation,
		int detailed, jintArray err)
{
	Frame f;
	Scene s;
	if (frame_scene(env, handle, data, w, h, &f, &s, err) != ST_OK)
		return NULL;

	Rect *boxes = malloc((s.count + 1) * sizeof(Rect));
	int *ids = malloc((s.count + 1) * sizeof(int));
	for (int i = 0; i < s.count; i++)
		boxes[i] = s.regions[i].box;
	track_ids((Tracker *) (intptr_t) handle, boxes, s.count, ids);

	jclass cls = (*env)->FindClass(env, PKG "StFace");
	jobjectArray arr = (*env)->NewObjectArray(env, s.count, cls, NULL);
	for (int i = 0; i < s.count; i++) {
		jobject face = make_face(env, &f, &s.regions[i], ids[i], orientation, detailed);
		(*env)->SetObjectArrayElement(env, arr, i, face);
		(*env)->DeleteLocalRef(env, face);
	}
	free(boxes);
	free(ids);
	free_scene(&s);
	free_frame(&f);
	return arr;
}

jlong JNI_FN(stCommonTrackingCompactCreate)(JNIEnv *env, jclass cls, jstring detect, jstring align,
		jstring pose, jintArray err)
{
	if (!path_readable(env, detect) || !path_readable(env, align) || !path_readable(env, pose)) {
		set_error(env, err, ST_E_FILE_NOT_FOUND);
		return 0;
	}
	return (jlong) (intptr_t) new_handle(sizeof(Tracker), err, env);
}

void JNI_FN(stCommonTrackingCompactDestory)(JNIEnv *env, jclass cls, jlong handle)
{
	if (handle)
		tracker_reset((Tracker *) (intptr_t) handle);
	destroy_handle(handle);
}

jobjectArray JNI_FN(stCommonTrackingCompactTrack)(JNIEnv *env, jclass cls, jlong handle, jbyteArray data,
		jint format, jint w, jint h, jint orientation, jintArray err)
{
	return faces(env, handle, data, w, h, orientation, 1, err);
}

jobjectArray JNI_FN(stCommonTrackingCompactDetect)(JNIEnv *env, jclass cls, jlong handle, jbyteArray data,
		jint format, jint w, jint h, jint orientation, jintArray err)
{
	return faces(env, handle, data, w, h, orientation, 0, err);
}

jobjectArray JNI_FN(stCommonTrackingDetectBasicInfo)(JNIEnv *env, jclass cls, jlong handle, jbyteArray data,
		jint format, jint w, jint h, jint orientation, jintArray err)
{
	return faces(env, handle, data, w, h, orientation, 0, err);
}

jobject JNI_FN(stCommonTrackingGetDetailedInfo)(JNIEnv *env, jclass cls, jlong handle, jbyteArray data,
		jint format, jint w, jint h, jobject face, jintArray err)
{
	Frame f;
	Region r = {0};
	Rect c;
	if (frame_and_rect(env, handle != 0, data, w, h, face, "mFaceRect", &f, &c, err) != ST_OK)
		return NULL;
	/* The object's pixels inside the face's rect stand for its region. */
	for (int y = c.top; y < c.bottom; y++)
		for (int x = c.left; x < c.right; x++)
			if (is_object(&f, y * w + x))
				add_pixel(&r, x, y);
	finish_region(&r);
	r.box = c;
	jobject detailed = make_face(env, &f, &r, get_int(env, face, "mId"), get_int(env, face, "mFaceOrientation"), 1);
	free_frame(&f);
	return detailed;
}

jfloat JNI_FN(stImageQuality)(JNIEnv *env, jclass cls, jlong handle, jbyteArray data, jint format,
		jobject face, jint w, jint h, jintArray err)
{
	Frame f;
	Rect c;
	if (frame_and_rect(env, handle != 0, data, w, h, face, "mFaceRect", &f, &c, err) != ST_OK)
		return 0;
	float q = luma_spread(&f, c);
	free_frame(&f);
	return q;
}

static jobject new_image(JNIEnv *env, const unsigned char *pix, int w, int h, int bpp)
{
	jobject image = new_object(env, "StImage");
	jbyteArray bytes = (*env)->NewByteArray(env, w * h * bpp);
	(*env)->SetByteArrayRegion(env, bytes, 0, w * h * bpp, (const jbyte *) pix);
	set_obj(env, image, "mImageData", "[B", bytes);
	set_int(env, image, "mWidth", w);
	set_int(env, image, "mHeight", h);
	return image;
}

jobject JNI_FN(stImageCropByPoint)(JNIEnv *env, jclass cls, jlong handle, jobject face, jbyteArray data,
		jint format, jint w, jint h, jintArray err)
{
	Frame f;
	Rect c;
	if (frame_and_rect(env, handle != 0, data, w, h, face, "mFaceRect", &f, &c, err) != ST_OK)
		return NULL;
	int cw = c.right - c.left, ch = c.bottom - c.top, row = cw * f.bpp;
	unsigned char *out = malloc(ch * row);
	for (int y = 0; y < ch; y++)
		memcpy(out + y * row, f.pix + ((c.top + y) * w + c.left) * f.bpp, row);
	jobject image = new_image(env, out, cw, ch, f.bpp);
	free(out);
	free_frame(&f);
	return image;
}

jobject JNI_FN(stImageRotate)(JNIEnv *env, jclass cls, jbyteArray data, jint format, jint w, jint h,
		jint degree, jintArray err)
{
	Frame f;
	int rc = degree == 0 || degree == 90 || degree == 180 || degree == 270
			? read_frame(env, data, w, h, &f) : ST_E_INVALIDARG;
	set_error(env, err, rc);
	if (rc != ST_OK)
		return NULL;
	int turned = degree == 90 || degree == 270, ow = turned ? h : w, oh = turned ? w : h;
	unsigned char *out = malloc(w * h * f.bpp);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			/* Clockwise: the source pixel (x, y) lands at (ox, oy). */
			int ox = x, oy = y;
			if (degree == 90) { ox = h - 1 - y; oy = x; }
			if (degree == 180) { ox = w - 1 - x; oy = h - 1 - y; }
			if (degree == 270) { ox = y; oy = w - 1 - x; }
			memcpy(out + (oy * ow + ox) * f.bpp, f.pix + (y * w + x) * f.bpp, f.bpp);
		}
	jobject image = new_image(env, out, ow, oh, f.bpp);
	free(out);
	free_frame(&f);
	return image;
}
