/*
 * Plain stand-in for the native library stad_common, which no registry serves. It is not the real
 * engine: it has no models and learns nothing. Every answer is computed from the pixels and values
 * it is handed by the simple rules of ../shared/stand-in.md. This header holds what its parts share.
 */
#ifndef STAD_STAND_IN_COMMON_H
#define STAD_STAND_IN_COMMON_H

#include <jni.h>
#include <stdint.h>

#define ST_OK 0
#define ST_E_INVALIDARG -1
#define ST_E_HANDLE -2
#define ST_E_OUTOFMEMORY -3
#define ST_E_FILE_NOT_FOUND -7

#define PKG "com/sensetime/ad/sdk/"
#define JNI_FN(name) JNIEXPORT JNICALL Java_com_sensetime_ad_sdk_StLibrary_##name

/* A frame as the stand-in reads it: its bytes, the bytes of one pixel and the luma of each pixel. */
typedef struct {
	int w, h, bpp;
	unsigned char *pix;
	unsigned char *luma;
} Frame;

typedef struct { int left, top, right, bottom; } Rect;

/* One object found in a frame: its pixels' count, bounding box, centroid and second moments. */
typedef struct {
	Rect box;
	int count;
	double cx, cy, mxx, myy, mxy;
} Region;

/* The objects of one frame; label[y * w + x] is the region's index + 1, or 0 for background. */
typedef struct {
	Region *regions;
	int count;
	int *label;
} Scene;

/* Remembers the previous frame's boxes and their ids. */
typedef struct {
	Rect *boxes;
	int *ids;
	int count;
	int next_id;
} Tracker;

void set_error(JNIEnv *env, jintArray err, int code);
int path_readable(JNIEnv *env, jstring path);
void *new_handle(size_t size, jintArray err, JNIEnv *env);
jlong create_from_model(JNIEnv *env, jlong model, size_t size, jintArray err);
jlong create_from_path(JNIEnv *env, jstring path, size_t size, jintArray err);
void destroy_handle(jlong handle);

int read_frame(JNIEnv *env, jbyteArray data, int w, int h, Frame *f);
void free_frame(Frame *f);
int is_object(const Frame *f, int i);
void add_pixel(Region *r, int x, int y);
void finish_region(Region *r);
int find_objects(const Frame *f, Scene *s);
void free_scene(Scene *s);
int frame_scene(JNIEnv *env, jlong handle, jbyteArray data, int w, int h, Frame *f, Scene *s, jintArray err);
int frame_and_rect(JNIEnv *env, int handles, jbyteArray data, int w, int h, jobject holder, const char *field,
		Frame *f, Rect *c, jintArray err);
float region_score(const Region *r);
int clip_rect(Rect r, const Frame *f, Rect *out);
float luma_spread(const Frame *f, Rect r);

void track_ids(Tracker *t, const Rect *boxes, int n, int *ids);
void tracker_reset(Tracker *t);

void set_int(JNIEnv *env, jobject o, const char *name, int v);
void set_float(JNIEnv *env, jobject o, const char *name, float v);
void set_long(JNIEnv *env, jobject o, const char *name, jlong v);
void set_obj(JNIEnv *env, jobject o, const char *name, const char *sig, jobject v);
jlong get_long(JNIEnv *env, jobject o, const char *name);
int get_int(JNIEnv *env, jobject o, const char *name);
jobject new_object(JNIEnv *env, const char *cls);
jobject new_rect(JNIEnv *env, Rect r);
int read_rect(JNIEnv *env, jobject holder, const char *field, Rect *r);
jobjectArray new_points(JNIEnv *env, const float *xy, int n);
jfloatArray new_floats(JNIEnv *env, const float *v, int n);

#endif
