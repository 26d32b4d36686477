/*
 * Plain stand-in for the native library stad_common (not the real engine): the parts every job
 * shares, that is the error array, handles, model files, reading frames, finding objects, tracking
 * them and filling the project's Java result objects; and the model and alignment natives.
 */
#include "common.h"

#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* How far a pixel's luma must lie from the background's to belong to an object. */
#define MARGIN 32
/* The fewest pixels an object has; smaller regions are noise. */
#define MIN_PIXELS 16

void set_error(JNIEnv *env, jintArray err, int code)
{
	if (err && (*env)->GetArrayLength(env, err) > 0) {
		jint c = code;
		(*env)->SetIntArrayRegion(env, err, 0, 1, &c);
	}
}

int path_readable(JNIEnv *env, jstring path)
{
	if (!path)
		return 0;
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *file = fopen(p, "rb");
	(*env)->ReleaseStringUTFChars(env, path, p);
	if (!file)
		return 0;
	fclose(file);
	return 1;
}

void *new_handle(size_t size, jintArray err, JNIEnv *env)
{
	void *h = calloc(1, size);
	set_error(env, err, h ? ST_OK : ST_E_OUTOFMEMORY);
	return h;
}

jlong create_from_model(JNIEnv *env, jlong model, size_t size, jintArray err)
{
	if (!model) {
		set_error(env, err, ST_E_HANDLE);
		return 0;
	}
	return (jlong) (intptr_t) new_handle(size, err, env);
}

jlong create_from_path(JNIEnv *env, jstring path, size_t size, jintArray err)
{
	if (!path_readable(env, path)) {
		set_error(env, err, ST_E_FILE_NOT_FOUND);
		return 0;
	}
	return (jlong) (intptr_t) new_handle(size, err, env);
}

void destroy_handle(jlong handle)
{
	free((void *) (intptr_t) handle);
}

int read_frame(JNIEnv *env, jbyteArray data, int w, int h, Frame *f)
{
	memset(f, 0, sizeof *f);
	if (!data || w < 1 || h < 1)
		return ST_E_INVALIDARG;
	long n = (long) w * h;
	long len = (*env)->GetArrayLength(env, data);
	if (len < n)
		return ST_E_INVALIDARG;
	int bpp = (int) (len / n);
	if (bpp != 3 && bpp != 4)
		bpp = 1;
	f->w = w;
	f->h = h;
	f->bpp = bpp;
	f->pix = malloc(n * bpp);
	f->luma = malloc(n);
	if (!f->pix || !f->luma) {
		free_frame(f);
		return ST_E_OUTOFMEMORY;
	}
	(*env)->GetByteArrayRegion(env, data, 0, (jsize) (n * bpp), (jbyte *) f->pix);
	for (long i = 0; i < n; i++) {
		const unsigned char *p = f->pix + i * bpp;
		/* BGR order: luma = 0.114 B + 0.587 G + 0.299 R. */
		f->luma[i] = bpp == 1 ? p[0] : (unsigned char) ((29 * p[0] + 150 * p[1] + 77 * p[2]) >> 8);
	}
	return ST_OK;
}

void free_frame(Frame *f)
{
	free(f->pix);
	free(f->luma);
	f->pix = f->luma = NULL;
}

void add_pixel(Region *r, int x, int y)
{
	if (r->count == 0) {
		r->box.left = r->box.right = x;
		r->box.top = r->box.bottom = y;
	}
	if (x < r->box.left) r->box.left = x;
	if (x > r->box.right) r->box.right = x;
	if (y < r->box.top) r->box.top = y;
	if (y > r->box.bottom) r->box.bottom = y;
	r->count++;
	/* Sums until finish_region turns them into the centroid and the central moments. */
	r->cx += x;
	r->cy += y;
	r->mxx += (double) x * x;
	r->myy += (double) y * y;
	r->mxy += (double) x * y;
}

void finish_region(Region *r)
{
	if (r->count == 0)
		return;
	double c = r->count;
	r->cx /= c;
	r->cy /= c;
	r->mxx = r->mxx / c - r->cx * r->cx;
	r->myy = r->myy / c - r->cy * r->cy;
	r->mxy = r->mxy / c - r->cx * r->cy;
	r->box.right++;
	r->box.bottom++;
}

int is_object(const Frame *f, int i)
{
	return abs(f->luma[i] - f->luma[0]) > MARGIN;
}

int find_objects(const Frame *f, Scene *s)
{
	int w = f->w, n = f->w * f->h, cap = 0;
	memset(s, 0, sizeof *s);
	s->label = calloc(n, sizeof(int));
	int *queue = malloc(n * sizeof(int));
	if (!s->label || !queue) {
		free(queue);
		free_scene(s);
		return ST_E_OUTOFMEMORY;
	}
	for (int start = 0; start < n; start++) {
		if (s->label[start] || !is_object(f, start))
			continue;
		if (s->count == cap) {
			cap = cap ? cap * 2 : 8;
			s->regions = realloc(s->regions, cap * sizeof(Region));
		}
		int id = s->count + 1, head = 0, tail = 0;
		Region r = {0};
		s->label[start] = id;
		queue[tail++] = start;
		while (head < tail) {
			int p = queue[head++], x = p % w, y = p / w;
			add_pixel(&r, x, y);
			int next[4] = { x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, p - w, p + w };
			for (int k = 0; k < 4; k++) {
				int q = next[k];
				if (q >= 0 && q < n && !s->label[q] && is_object(f, q)) {
					s->label[q] = id;
					queue[tail++] = q;
				}
			}
		}
		if (r.count < MIN_PIXELS) {
			for (int i = 0; i < tail; i++)
				s->label[queue[i]] = -1;
			continue;
		}
		finish_region(&r);
		s->regions[s->count++] = r;
	}
	for (int i = 0; i < n; i++)
		if (s->label[i] < 0)
			s->label[i] = 0;
	free(queue);
	return ST_OK;
}

void free_scene(Scene *s)
{
	free(s->regions);
	free(s->label);
	s->regions = NULL;
	s->label = NULL;
}

/* Reads the frame and finds its objects; the status goes to err. */
int frame_scene(JNIEnv *env, jlong handle, jbyteArray data, int w, int h, Frame *f, Scene *s, jintArray err)
{
	int rc = handle ? read_frame(env, data, w, h, f) : ST_E_HANDLE;
	if (rc == ST_OK && (rc = find_objects(f, s)) != ST_OK)
		free_frame(f);
	set_error(env, err, rc);
	return rc;
}

/* Reads the frame and the rect in the holder's field, clipped to the frame; the status goes to err. */
int frame_and_rect(JNIEnv *env, int handles, jbyteArray data, int w, int h, jobject holder, const char *field,
		Frame *f, Rect *c, jintArray err)
{
	Rect b;
	int rc = handles ? read_frame(env, data, w, h, f) : ST_E_HANDLE;
	if (rc == ST_OK && !(read_rect(env, holder, field, &b) && clip_rect(b, f, c))) {
		free_frame(f);
		rc = ST_E_INVALIDARG;
	}
	set_error(env, err, rc);
	return rc;
}

float region_score(const Region *r)
{
	return (float) r->count / ((r->box.right - r->box.left) * (r->box.bottom - r->box.top));
}

int clip_rect(Rect r, const Frame *f, Rect *out)
{
	out->left = r.left > 0 ? r.left : 0;
	out->top = r.top > 0 ? r.top : 0;
	out->right = r.right < f->w ? r.right : f->w;
	out->bottom = r.bottom < f->h ? r.bottom : f->h;
	return out->left < out->right && out->top < out->bottom;
}

float luma_spread(const Frame *f, Rect r)
{
	double sum = 0, sq = 0;
	int n = (r.right - r.left) * (r.bottom - r.top);
	for (int y = r.top; y < r.bottom; y++)
		for (int x = r.left; x < r.right; x++) {
			double v = f->luma[y * f->w + x];
			sum += v;
			sq += v * v;
		}
	double m = sum / n, var = sq / n - m * m;
	double spread = sqrt(var > 0 ? var : 0) / 128.0;
	return (float) (spread < 1 ? spread : 1);
}

static int overlap(Rect a, Rect b)
{
	return a.left < b.right && b.left < a.right && a.top < b.bottom && b.top < a.bottom;
}

void track_ids(Tracker *t, const Rect *boxes, int n, int *ids)
{
	char *taken = calloc(t->count + 1, 1);
	for (int i = 0; i < n; i++) {
		ids[i] = 0;
		for (int j = 0; j < t->count && !ids[i]; j++)
			if (!taken[j] && overlap(boxes[i], t->boxes[j])) {
				taken[j] = 1;
				ids[i] = t->ids[j];
			}
		if (!ids[i])
			ids[i] = ++t->next_id;
	}
	free(taken);
	tracker_reset(t);
	t->boxes = malloc((n + 1) * sizeof(Rect));
	t->ids = malloc((n + 1) * sizeof(int));
	memcpy(t->boxes, boxes, n * sizeof(Rect));
	memcpy(t->ids, ids, n * sizeof(int));
	t->count = n;
}

void tracker_reset(Tracker *t)
{
	free(t->boxes);
	free(t->ids);
	t->boxes = NULL;
	t->ids = NULL;
	t->count = 0;
}

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	jclass cls = (*env)->GetObjectClass(env, o);
	jfieldID id = (*env)->GetFieldID(env, cls, name, sig);
	(*env)->DeleteLocalRef(env, cls);
	return id;
}

void set_int(JNIEnv *env, jobject o, const char *name, int v)
{
	(*env)->SetIntField(env, o, field(env, o, name, "I"), v);
}

void set_float(JNIEnv *env, jobject o, const char *name, float v)
{
	(*env)->SetFloatField(env, o, field(env, o, name, "F"), v);
}

void set_long(JNIEnv *env, jobject o, const char *name, jlong v)
{
	(*env)->SetLongField(env, o, field(env, o, name, "J"), v);
}

void set_obj(JNIEnv *env, jobject o, const char *name, const char *sig, jobject v)
{
	(*env)->SetObjectField(env, o, field(env, o, name, sig), v);
	(*env)->DeleteLocalRef(env, v);
}

jlong get_long(JNIEnv *env, jobject o, const char *name)
{
	return (*env)->GetLongField(env, o, field(env, o, name, "J"));
}

int get_int(JNIEnv *env, jobject o, const char *name)
{
	return (*env)->GetIntField(env, o, field(env, o, name, "I"));
}

jobject new_object(JNIEnv *env, const char *cls)
{
	char name[128];
	snprintf(name, sizeof name, PKG "%s", cls);
	jclass c = (*env)->FindClass(env, name);
	jobject o = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
	(*env)->DeleteLocalRef(env, c);
	return o;
}

jobject new_rect(JNIEnv *env, Rect r)
{
	jobject o = new_object(env, "StRect");
	set_int(env, o, "left", r.left);
	set_int(env, o, "top", r.top);
	set_int(env, o, "right", r.right);
	set_int(env, o, "bottom", r.bottom);
	return o;
}

int read_rect(JNIEnv *env, jobject holder, const char *name, Rect *r)
{
	if (!holder)
		return 0;
	jobject o = (*env)->GetObjectField(env, holder, field(env, holder, name, "L" PKG "StRect;"));
	if (!o)
		return 0;
	r->left = get_int(env, o, "left");
	r->top = get_int(env, o, "top");
	r->right = get_int(env, o, "right");
	r->bottom = get_int(env, o, "bottom");
	(*env)->DeleteLocalRef(env, o);
	return 1;
}

jobjectArray new_points(JNIEnv *env, const float *xy, int n)
{
	jclass c = (*env)->FindClass(env, PKG "StPointF");
	jobjectArray arr = (*env)->NewObjectArray(env, n, c, NULL);
	(*env)->DeleteLocalRef(env, c);
	for (int i = 0; i < n; i++) {
		jobject p = new_object(env, "StPointF");
		set_float(env, p, "x", xy[2 * i]);
		set_float(env, p, "y", xy[2 * i + 1]);
		(*env)->SetObjectArrayElement(env, arr, i, p);
		(*env)->DeleteLocalRef(env, p);
	}
	return arr;
}

jfloatArray new_floats(JNIEnv *env, const float *v, int n)
{
	jfloatArray arr = (*env)->NewFloatArray(env, n);
	(*env)->SetFloatArrayRegion(env, arr, 0, n, v);
	return arr;
}

/* A loaded model only records that its file could be read. */
jlong JNI_FN(stCommonLoadModel)(JNIEnv *env, jclass cls, jstring path, jintArray err)
{
	return create_from_path(env, path, 1, err);
}

void JNI_FN(stCommonUnloadModel)(JNIEnv *env, jclass cls, jlong model)
{
	destroy_handle(model);
}

jlong JNI_FN(stCommonAlignmentDeepCreate)(JNIEnv *env, jclass cls, jlong model, jintArray err)
{
	return create_from_model(env, model, 1, err);
}

void JNI_FN(stCommonAlignmentDeepDestroy)(JNIEnv *env, jclass cls, jlong handle)
{
	destroy_handle(handle);
}
