/*
 * Plain stand-in for the native library stad_common (not the real engine): face features and their
 * comparison and search, liveness, face attributes and encryption, each computed from the luma
 * inside the face's rect by a simple rule.
 */
#include "common.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* A feature is the mean luma of an 8 x 8 grid over the face's rect, centred and of unit length. */
#define GRID 8
#define DIM (GRID * GRID)

jlong JNI_FN(stCommonFeatureExtractorCreate)(JNIEnv *env, jclass cls, jlong model, jintArray err)
{
	return create_from_model(env, model, 1, err);
}

void JNI_FN(stCommonFeatureExtractorDestroy)(JNIEnv *env, jclass cls, jlong handle)
{
	destroy_handle(handle);
}

jlong JNI_FN(stCommonFeatureComparatorCreate)(JNIEnv *env, jclass cls, jlong model, jintArray err)
{
	return create_from_model(env, model, 1, err);
}

void JNI_FN(stCommonFeatureComparatorDestroy)(JNIEnv *env, jclass cls, jlong handle)
{
	destroy_handle(handle);
}

jobject JNI_FN(stCommonFeatureExtractorExtractGarbled)(JNIEnv *env, jclass cls, jlong align, jlong extractor,
		jbyteArray data, jint format, jint w, jint h, jobject face, jintArray err)
{
	Frame f;
	Rect c;
	if (frame_and_rect(env, align && extractor, data, w, h, face, "mFaceRect", &f, &c, err) != ST_OK)
		return NULL;
	float *v = calloc(DIM, sizeof(float));
	int cw = c.right - c.left, ch = c.bottom - c.top;
	double mean = 0, norm = 0;
	for (int gy = 0; gy < GRID; gy++)
		for (int gx = 0; gx < GRID; gx++) {
			int y0 = c.top + gy * ch / GRID, y1 = c.top + (gy + 1) * ch / GRID;
			int x0 = c.left + gx * cw / GRID, x1 = c.left + (gx + 1) * cw / GRID;
			if (y1 == y0) y1++;
			if (x1 == x0) x1++;
			double sum = 0;
			for (int y = y0; y < y1; y++)
				for (int x = x0; x < x1; x++)
					sum += f.luma[y * w + x];
			v[gy * GRID + gx] = (float) (sum / ((y1 - y0) * (x1 - x0)));
			mean += v[gy * GRID + gx] / DIM;
		}
	for (int i = 0; i < DIM; i++) {
		v[i] -= (float) mean;
		norm += v[i] * v[i];
	}
	float length = (float) sqrt(norm);
	for (int i = 0; length > 0 && i < DIM; i++)
		v[i] /= length;
	free_frame(&f);
	jobject feature = new_object(env, "StFaceFeature");
	set_long(env, feature, "nativeFeat", (jlong) (intptr_t) v);
	return feature;
}

static float *vector_of(JNIEnv *env, jobject feature)
{
	return feature ? (float *) (intptr_t) get_long(env, feature, "nativeFeat") : NULL;
}

jbyteArray JNI_FN(stFeatureSerialize)(JNIEnv *env, jclass cls, jobject feature, jintArray err)
{
	float *v = vector_of(env, feature);
	set_error(env, err, v ? ST_OK : ST_E_INVALIDARG);
	if (!v)
		return NULL;
	jbyteArray bytes = (*env)->NewByteArray(env, DIM * sizeof(float));
	(*env)->SetByteArrayRegion(env, bytes, 0, DIM * sizeof(float), (const jbyte *) v);
	return bytes;
}

void JNI_FN(stFeatureDeserialize)(JNIEnv *env, jclass cls, jbyteArray bytes, jobject feature)
{
	if (!bytes || !feature || (*env)->GetArrayLength(env, bytes) != DIM * sizeof(float))
		return;
	float *v = malloc(DIM * sizeof(float));
	if (!v)
		return;
	(*env)->GetByteArrayRegion(env, bytes, 0, DIM * sizeof(float), (jbyte *) v);
	set_long(env, feature, "nativeFeat", (jlong) (intptr_t) v);
}

void JNI_FN(stCommonFeatureRelease)(JNIEnv *env, jclass cls, jobject feature)
{
	free(vector_of(env, feature));
}

/* (1 + cosine) / 2 of two unit vectors. */
static float similarity(const float *a, const float *b)
{
	double dot = 0;
	for (int i = 0; i < DIM; i++)
		dot += a[i] * b[i];
	return (float) ((1 + dot) / 2);
}

jfloat JNI_FN(stCommonFeatureComparatorScore)(JNIEnv *env, jclass cls, jlong handle, jobject feature1,
		jobject feature2, jintArray err)
{
	float *a = vector_of(env, feature1), *b = vector_of(env, feature2);
	int rc = !handle ? ST_E_HANDLE : a && b ? ST_OK : ST_E_INVALIDARG;
	set_error(env, err, rc);
	return rc == ST_OK ? similarity(a, b) : 0;
}

jfloat JNI_FN(stCommonFeatureComparatorScoreByByte)(JNIEnv *env, jclass cls, jlong handle, jbyteArray bytes1,
		jbyteArray bytes2, jintArray err)
{
	const jsize size = DIM * sizeof(float);
	float a[DIM], b[DIM];
	int rc = !handle ? ST_E_HANDLE : bytes1 && bytes2 && (*env)->GetArrayLength(env, bytes1) == size
			&& (*env)->GetArrayLength(env, bytes2) == size ? ST_OK : ST_E_INVALIDARG;
	set_error(env, err, rc);
	if (rc != ST_OK)
		return 0;
	(*env)->GetByteArrayRegion(env, bytes1, 0, size, (jbyte *) a);
	(*env)->GetByteArrayRegion(env, bytes2, 0, size, (jbyte *) b);
	return similarity(a, b);
}

jobject JNI_FN(stCommonFeatureSearch)(JNIEnv *env, jclass cls, jlong handle, jobject target,
		jobjectArray features, jint max, jintArray err)
{
	float *t = vector_of(env, target);
	int n = features ? (*env)->GetArrayLength(env, features) : 0;
	int rc = !handle ? ST_E_HANDLE : t && features && max >= 1 ? ST_OK : ST_E_INVALIDARG;
	float *scores = malloc((n + 1) * sizeof(float));
	int *indexes = malloc((n + 1) * sizeof(int));
	for (int i = 0; rc == ST_OK && i < n; i++) {
		jobject item = (*env)->GetObjectArrayElement(env, features, i);
		float *v = vector_of(env, item);
		(*env)->DeleteLocalRef(env, item);
		if (!v) {
			rc = ST_E_INVALIDARG;
			break;
		}
		/* Insertion by score, best first; equal scores keep the list's order. */
		float s = similarity(t, v);
		int j = i;
		for (; j > 0 && scores[j - 1] < s; j--) {
			scores[j] = scores[j - 1];
			indexes[j] = indexes[j - 1];
		}
		scores[j] = s;
		indexes[j] = i;
	}
	set_error(env, err, rc);
	jobject result = NULL;
	if (rc == ST_OK) {
		int count = n < max ? n : max;
		jintArray idx = (*env)->NewIntArray(env, count);
		(*env)->SetIntArrayRegion(env, idx, 0, count, indexes);
		result = new_object(env, "StFeatureSearchResult");
		set_obj(env, result, "mScores", "[F", new_floats(env, scores, count));
		set_obj(env, result, "mIndexes", "[I", idx);
	}
	free(scores);
	free(indexes);
	return result;
}

jlong JNI_FN(stCommonLivenessGeneralCreate)(JNIEnv *env, jclass cls, jlong model, jintArray err)
{
	return create_from_model(env, model, 1, err);
}

void JNI_FN(stCommonLivenessGeneralDestory)(JNIEnv *env, jclass cls, jlong handle)
{
	destroy_handle(handle);
}

/* Fine texture: the mean luma difference of neighbouring pixels in the rect, over 64, at most 1. */
jfloat JNI_FN(stCommonLivenessGeneralVerify)(JNIEnv *env, jclass cls, jlong align, jlong liveness,
		jbyteArray data, jint format, jint w, jint h, jobject face, jintArray err)
{
	Frame f;
	Rect c;
	if (frame_and_rect(env, align && liveness, data, w, h, face, "mFaceRect", &f, &c, err) != ST_OK)
		return 0;
	double sum = 0;
	long pairs = 0;
	for (int y = c.top; y < c.bottom; y++)
		for (int x = c.left; x < c.right; x++) {
			int v = f.luma[y * w + x];
			if (x + 1 < c.right) {
				sum += abs(v - f.luma[y * w + x + 1]);
				pairs++;
			}
			if (y + 1 < c.bottom) {
				sum += abs(v - f.luma[(y + 1) * w + x]);
				pairs++;
			}
		}
	free_frame(&f);
	double score = pairs ? sum / pairs / 64 : 0;
	return (float) (score < 1 ? score : 1);
}

jlong JNI_FN(stFaceAttributeMalamuteCreate)(JNIEnv *env, jclass cls, jlong model, jintArray err)
{
	return create_from_model(env, model, 1, err);
}

void JNI_FN(stCommonAttributeDestroy)(JNIEnv *env, jclass cls, jlong handle)
{
	destroy_handle(handle);
}

static double rows_sum(const Frame *f, Rect c, int y0, int y1, long *n)
{
	double sum = 0;
	for (int y = y0; y < y1; y++)
		for (int x = c.left; x < c.right; x++)
			sum += f->luma[y * f->w + x];
	*n = (long) (y1 - y0) * (c.right - c.left);
	return sum;
}

/* The mean luma of the rows y0..y1 of the rect, and that of its other rows; total is the luma sum
 * of the rect's n pixels. */
static void band_means(const Frame *f, Rect c, int y0, int y1, double total, long n, double *band, double *rest)
{
	long nb;
	double sb = rows_sum(f, c, y0, y1, &nb);
	*band = nb ? sb / nb : 0;
	*rest = n > nb ? (total - sb) / (n - nb) : *band;
}

static void put_item(JNIEnv *env, jobjectArray items, int i, const char *category, const char *label,
		float score)
{
	jobject item = new_object(env, "StFaceAttributeItem");
	set_obj(env, item, "mCategory", "Ljava/lang/String;", (*env)->NewStringUTF(env, category));
	if (label)
		set_obj(env, item, "mLabel", "Ljava/lang/String;", (*env)->NewStringUTF(env, label));
	set_float(env, item, "mScore", score);
	(*env)->SetObjectArrayElement(env, items, i, item);
	(*env)->DeleteLocalRef(env, item);
}

static float clamp01(double v)
{
	return (float) (v < 0 ? 0 : v > 1 ? 1 : v);
}

jobjectArray JNI_FN(stCommonAttributeDetect)(JNIEnv *env, jclass cls, jlong align, jlong attr,
		jbyteArray data, jint format, jint w, jint h, jobject face, jintArray err)
{
	Frame f;
	Rect c;
	if (frame_and_rect(env, align && attr, data, w, h, face, "mFaceRect", &f, &c, err) != ST_OK)
		return NULL;
	int cw = c.right - c.left, ch = c.bottom - c.top;
	long n;
	double total = rows_sum(&f, c, c.top, c.bottom, &n), mean = total / n, eyes, lower, other;
	/* The eye band and the lower third, each against the rest of the face. */
	band_means(&f, c, c.top + ch / 4, c.top + ch * 9 / 20, total, n, &eyes, &other);
	int glasses = other - eyes > 40;
	float glassesScore = clamp01(fabs(other - eyes) / 255);
	band_means(&f, c, c.top + ch * 2 / 3, c.bottom, total, n, &lower, &other);
	float smile = clamp01((lower - other) / 255 * 2) * 100;
	free_frame(&f);

	jclass itemClass = (*env)->FindClass(env, PKG "StFaceAttributeItem");
	jobjectArray items = (*env)->NewObjectArray(env, 7, itemClass, NULL);
	put_item(env, items, 0, "age", NULL, (float) (10 + mean / 255 * 60));
	put_item(env, items, 1, "gender", mean < 128 ? "M" : "F", clamp01(fabs(mean - 128) / 128));
	put_item(env, items, 2, "charm", NULL, 100.0f * (cw < ch ? cw : ch) / (cw > ch ? cw : ch));
	put_item(env, items, 3, "expression", smile >= 50 ? "happy" : "calm", smile / 100);
	put_item(env, items, 4, "glasses", glasses ? "1" : "0", glassesScore);
	put_item(env, items, 5, "mask", other - lower > 40 ? "1" : "0", clamp01(fabs(other - lower) / 255));
	put_item(env, items, 6, "smile", NULL, smile);
	return items;
}

static uint64_t next_key(uint64_t *state)
{
	uint64_t z = (*state += 0x9E3779B97F4A7C15ULL);
	z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9ULL;
	z = (z ^ (z >> 27)) * 0x94D049BB133111EBULL;
	return z ^ (z >> 31);
}

/* The handle holds a key of its own, drawn from the clock and the handle's address. */
jlong JNI_FN(stEncryptorCreate)(JNIEnv *env, jclass cls)
{
	uint64_t *key = malloc(sizeof(uint64_t));
	if (key) {
		uint64_t seed = (uint64_t) time(NULL) ^ (uint64_t) clock() ^ (uint64_t) (intptr_t) key;
		*key = next_key(&seed);
	}
	return (jlong) (intptr_t) key;
}

void JNI_FN(stEncryptorDestroy)(JNIEnv *env, jclass cls, jlong handle)
{
	destroy_handle(handle);
}

/* The data XORed with a key stream that starts anew from the key on every call. */
jbyteArray JNI_FN(stEncryptorEncrypt)(JNIEnv *env, jclass cls, jlong handle, jbyteArray data)
{
	if (!handle || !data)
		return NULL;
	jsize n = (*env)->GetArrayLength(env, data);
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	jbyteArray out = (*env)->NewByteArray(env, n);
	uint64_t state = *(uint64_t *) (intptr_t) handle, block = 0;
	for (jsize i = 0; i < n; i++) {
		if (i % 8 == 0)
			block = next_key(&state);
		bytes[i] ^= (jbyte) (block >> (8 * (i % 8)));
	}
	(*env)->SetByteArrayRegion(env, out, 0, n, bytes);
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	return out;
}
