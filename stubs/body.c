/*
 * Plain stand-in for the native library stad_common (not the real engine): body detection,
 * tracking and attributes, crowd density and the body keypoint definition. A body or a person is
 * an object found in the frame; its keypoints sit at fixed fractions of its rect.
 */
#include "common.h"

#include <limits.h>
#include <stdlib.h>

#define CONFIG_KEY_BODY_DETECT_THRESHOLD_SCORE 1
#define CONFIG_KEY_BODY_TRACK_MAX_COUNT 2

/* The 14 keypoints in the order of StLibrary's BODY_POINT_* constants, as fractions of the rect:
 * forehead, neck, shoulders, elbows, wrists, hips, knees, ankles (left before right). */
#define KEYPOINT_COUNT 14
static const float KEYPOINTS[2 * KEYPOINT_COUNT] = {
	0.5f, 0.06f, 0.5f, 0.18f, 0.3f, 0.22f, 0.7f, 0.22f, 0.22f, 0.38f, 0.78f, 0.38f, 0.18f, 0.52f,
	0.82f, 0.52f, 0.38f, 0.55f, 0.62f, 0.55f, 0.38f, 0.75f, 0.62f, 0.75f, 0.38f, 0.95f, 0.62f, 0.95f
};

typedef struct {
	Tracker tracker;
	float threshold;
	int max_count;
} BodyTracker;

static jobject make_body(JNIEnv *env, const Frame *f, const Scene *s, int i, int id, int orientation)
{
	const Region *r = &s->regions[i];
	Rect b = r->box;
	int w = b.right - b.left, h = b.bottom - b.top;
	float xy[2 * KEYPOINT_COUNT], scores[KEYPOINT_COUNT];
	for (int k = 0; k < KEYPOINT_COUNT; k++) {
		int x = b.left + (int) (KEYPOINTS[2 * k] * w), y = b.top + (int) (KEYPOINTS[2 * k + 1] * h);
		xy[2 * k] = (float) x;
		xy[2 * k + 1] = (float) y;
		/* A keypoint on the body's own pixels is sure, one beside them half so. */
		scores[k] = s->label[y * f->w + x] == i + 1 ? 1.0f : 0.5f;
	}
	jobject body = new_object(env, "StBody");
	set_obj(env, body, "mBodyRect", "L" PKG "StRect;", new_rect(env, b));
	set_float(env, body, "mScore", region_score(r));
	set_obj(env, body, "mBodyPoints", "[L" PKG "StPointF;", new_points(env, xy, KEYPOINT_COUNT));
	set_obj(env, body, "mBodyPointsScore", "[F", new_floats(env, scores, KEYPOINT_COUNT));
	set_int(env, body, "mBodyOrientation", orientation);
	set_float(env, body, "mQuality", luma_spread(f, b));
	set_int(env, body, "mId", id);
	return body;
}

/* The bodies of a frame; with a tracker, those that pass its settings, with their ids. */
static jobjectArray bodies(JNIEnv *env, jlong handle, BodyTracker *t, jbyteArray data, int w, int h,
		int orientation, jintArray err)
{
	Frame f;
	Scene s;
	if (frame_scene(env, handle, data, w, h, &f, &s, err) != ST_OK)
		return NULL;

	int *kept = malloc((s.count + 1) * sizeof(int)), *ids = calloc(s.count + 1, sizeof(int)), n = 0;
	Rect *boxes = malloc((s.count + 1) * sizeof(Rect));
	for (int i = 0; i < s.count; i++)
		if (!t || (region_score(&s.regions[i]) >= t->threshold && n < t->max_count)) {
			boxes[n] = s.regions[i].box;
			kept[n++] = i;
		}
	if (t)
		track_ids(&t->tracker, boxes, n, ids);

	jclass cls = (*env)->FindClass(env, PKG "StBody");
	jobjectArray arr = (*env)->NewObjectArray(env, n, cls, NULL);
	for (int i = 0; i < n; i++) {
		jobject body = make_body(env, &f, &s, kept[i], ids[i], orientation);
		(*env)->SetObjectArrayElement(env, arr, i, body);
		(*env)->DeleteLocalRef(env, body);
	}
	free(kept);
	free(ids);
	free(boxes);
	free_scene(&s);
	free_frame(&f);
	return arr;
}

jlong JNI_FN(stCommonBodyDetectorCreate)(JNIEnv *env, jclass cls, jstring model, jintArray err)
{
	return create_from_path(env, model, 1, err);
}

jobjectArray JNI_FN(stCommonBodyDetectorDetect)(JNIEnv *env, jclass cls, jlong handle, jbyteArray data,
		jint format, jint w, jint h, jint orientation, jintArray err)
{
	return bodies(env, handle, NULL, data, w, h, orientation, err);
}

void JNI_FN(stCommonBodyDetectorDestory)(JNIEnv *env, jclass cls, jlong handle)
{
	destroy_handle(handle);
}

jlong JNI_FN(stCommonBodyTrackingCompactCreate)(JNIEnv *env, jclass cls, jstring detect, jstring keypoint,
		jintArray err)
{
	if (!path_readable(env, detect) || !path_readable(env, keypoint)) {
		set_error(env, err, ST_E_FILE_NOT_FOUND);
		return 0;
	}
	BodyTracker *t = new_handle(sizeof(BodyTracker), err, env);
	if (t)
		t->max_count = INT_MAX;
	return (jlong) (intptr_t) t;
}

void JNI_FN(stCommonBodyTrackingCompactConfig)(JNIEnv *env, jclass cls, jlong handle, jint key, jfloat value,
		jintArray err)
{
	BodyTracker *t = (BodyTracker *) (intptr_t) handle;
	int rc = ST_OK;
	if (!t)
		rc = ST_E_HANDLE;
	else if (key == CONFIG_KEY_BODY_DETECT_THRESHOLD_SCORE)
		t->threshold = value;
	else if (key == CONFIG_KEY_BODY_TRACK_MAX_COUNT)
		t->max_count = (int) value;
	else
		rc = ST_E_INVALIDARG;
	set_error(env, err, rc);
}

jobjectArray JNI_FN(stCommonBodyTrackingCompactTrack)(JNIEnv *env, jclass cls, jlong handle, jbyteArray data,
		jint format, jint w, jint h, jint orientation, jintArray err)
{
	return bodies(env, handle, (BodyTracker *) (intptr_t) handle, data, w, h, orientation, err);
}

void JNI_FN(stCommonBodyTrackingCompactReset)(JNIEnv *env, jclass cls, jlong handle)
{
	if (handle)
		tracker_reset(&((BodyTracker *) (intptr_t) handle)->tracker);
}

void JNI_FN(stCommonBodyTrackingCompactDestory)(JNIEnv *env, jclass cls, jlong handle)
{
	if (handle)
		tracker_reset(&((BodyTracker *) (intptr_t) handle)->tracker);
	destroy_handle(handle);
}

jlong JNI_FN(stBodyAttributeCreate)(JNIEnv *env, jclass cls, jlong model, jintArray err)
{
	return create_from_model(env, model, 1, err);
}

void JNI_FN(stBodyAttributeDestroy)(JNIEnv *env, jclass cls, jlong handle)
{
	destroy_handle(handle);
}

/* The strongest channel of the rows y0..y1 of the rect, where it stands out from the other two. */
static const char *colour(const Frame *f, Rect c, int y0, int y1)
{
	if (f->bpp == 1 || y0 >= y1)
		return "gray";
	double sum[3] = {0};
	for (int y = y0; y < y1; y++)
		for (int x = c.left; x < c.right; x++)
			for (int k = 0; k < 3; k++)
				sum[k] += f->pix[(y * f->w + x) * f->bpp + k];
	static const char *names[3] = { "blue", "green", "red" };
	int best = sum[1] > sum[0] ? 1 : 0;
	if (sum[2] > sum[best])
		best = 2;
	double n = (double) (y1 - y0) * (c.right - c.left);
	for (int k = 0; k < 3; k++)
		if (k != best && (sum[best] - sum[k]) / n <= 30)
			return "gray";
	return names[best];
}

static jobject body_attribute(JNIEnv *env, const char *category, const char *label)
{
	jobject item = new_object(env, "StBodyAttribute");
	set_obj(env, item, "mCategory", "Ljava/lang/String;", (*env)->NewStringUTF(env, category));
	set_obj(env, item, "mLabel", "Ljava/lang/String;", (*env)->NewStringUTF(env, label));
	return item;
}

jobject JNI_FN(stBodyAttributeDetect)(JNIEnv *env, jclass cls, jlong handle, jbyteArray data, jint format,
		jint w, jint h, jobject body, jintArray err)
{
	Frame f;
	Rect c;
	if (frame_and_rect(env, handle != 0, data, w, h, body, "mBodyRect", &f, &c, err) != ST_OK)
		return NULL;
	int middle = (c.top + c.bottom) / 2;
	jobject upper = body_attribute(env, "upper_color", colour(&f, c, c.top, middle));
	jobject lower = body_attribute(env, "lower_color", colour(&f, c, middle, c.bottom));
	free_frame(&f);
	jclass itemClass = (*env)->FindClass(env, PKG "StBodyAttribute");
	jobjectArray items = (*env)->NewObjectArray(env, 2, itemClass, NULL);
	(*env)->SetObjectArrayElement(env, items, 0, upper);
	(*env)->SetObjectArrayElement(env, items, 1, lower);
	jobject result = new_object(env, "StBodyAttributeResult");
	set_obj(env, result, "mBodyAttributes", "[L" PKG "StBodyAttribute;", items);
	return result;
}

jlong JNI_FN(stCrowdDensityCreate)(JNIEnv *env, jclass cls, jstring model, jintArray err)
{
	return create_from_path(env, model, 1, err);
}

void JNI_FN(stCrowdDensityDestroy)(JNIEnv *env, jclass cls, jlong handle)
{
	destroy_handle(handle);
}

/* One cell of the map for each 8 x 8 pixels; each person adds 1 spread over the cells of its pixels. */
jobject JNI_FN(stCrowdDensityDetect)(JNIEnv *env, jclass cls, jlong handle, jbyteArray data, jint format,
		jint w, jint h, jintArray err)
{
	Frame f;
	Scene s;
	if (frame_scene(env, handle, data, w, h, &f, &s, err) != ST_OK)
		return NULL;
	int mw = (w + 7) / 8, mh = (h + 7) / 8, n = s.count;
	float *map = calloc(mw * mh, sizeof(float)), *xy = malloc((2 * n + 1) * sizeof(float));
	float *scores = malloc((n + 1) * sizeof(float));
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			int id = s.label[y * w + x];
			if (id)
				map[(y / 8) * mw + x / 8] += 1.0f / s.regions[id - 1].count;
		}
	for (int i = 0; i < n; i++) {
		xy[2 * i] = (float) s.regions[i].cx;
		xy[2 * i + 1] = (float) s.regions[i].cy;
		scores[i] = region_score(&s.regions[i]);
	}
	jobject result = new_object(env, "StCrowdDensityResult");
	set_int(env, result, "mNumberOfPeople", n);
	set_int(env, result, "mWidth", mw);
	set_int(env, result, "mHeight", mh);
	set_obj(env, result, "mDensityMap", "[F", new_floats(env, map, mw * mh));
	set_int(env, result, "mKeypointCount", n);
	set_obj(env, result, "mKeypoints", "[L" PKG "StPointF;", new_points(env, xy, n));
	set_obj(env, result, "mPointsScore", "[F", new_floats(env, scores, n));
	free(map);
	free(xy);
	free(scores);
	free_scene(&s);
	free_frame(&f);
	return result;
}

/* The index of each BODY_POINT_* key among the stand-in's keypoints, which follow their order. */
jintArray JNI_FN(stBodyGetKeypointDefinition)(JNIEnv *env, jclass cls, jstring detect, jstring keypoint,
		jintArray err)
{
	if (!path_readable(env, detect) || !path_readable(env, keypoint)) {
		set_error(env, err, ST_E_FILE_NOT_FOUND);
		return NULL;
	}
	jint index[KEYPOINT_COUNT];
	for (int k = 0; k < KEYPOINT_COUNT; k++)
		index[k] = k;
	jintArray arr = (*env)->NewIntArray(env, KEYPOINT_COUNT);
	(*env)->SetIntArrayRegion(env, arr, 0, KEYPOINT_COUNT, index);
	set_error(env, err, ST_OK);
	return arr;
}
