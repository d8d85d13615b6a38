/*
 * Stand-in for the maker's native photo filter libraries (opencv_android, fx_watermark,
 * ImageFilter), which are not to be had. It implements PPYFilterActivity's fxcn and fxen: read
 * the photo (a path or file:// URI, JPEG), change its pixels by the filter id, put the region's
 * watermark (resPath/watermark_cn.jpg or watermark_en.jpg) in the lower right corner and write
 * tmpPath/filter<id>.jpg. A photo that libjpeg cannot read or write makes no file.
 */
#include <jni.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jpeglib.h>

typedef struct { int w, h; unsigned char *rgb; } image;

/* libjpeg's own error_exit ends the process; this one returns to the setjmp of the call. */
typedef struct { struct jpeg_error_mgr pub; jmp_buf jump; } error_mgr;

static void on_error(j_common_ptr cinfo) {
	(*cinfo->err->output_message)(cinfo);
	longjmp(((error_mgr *) cinfo->err)->jump, 1);
}

static int read_jpeg(const char *path, image *img) {
	struct jpeg_decompress_struct cinfo;
	error_mgr jerr;
	FILE *f = fopen(path, "rb");
	if (!f) return 0;
	img->rgb = NULL;
	cinfo.err = jpeg_std_error(&jerr.pub);
	jerr.pub.error_exit = on_error;
	if (setjmp(jerr.jump)) {
		jpeg_destroy_decompress(&cinfo);
		free(img->rgb);
		fclose(f);
		return 0;
	}
	jpeg_create_decompress(&cinfo);
	jpeg_stdio_src(&cinfo, f);
	jpeg_read_header(&cinfo, TRUE);
	cinfo.out_color_space = JCS_RGB;
	jpeg_start_decompress(&cinfo);
	img->w = cinfo.output_width;
	img->h = cinfo.output_height;
	img->rgb = malloc((size_t) img->w * img->h * 3);
	while (cinfo.output_scanline < cinfo.output_height) {
		JSAMPROW row = img->rgb + (size_t) cinfo.output_scanline * img->w * 3;
		jpeg_read_scanlines(&cinfo, &row, 1);
	}
	jpeg_finish_decompress(&cinfo);
	jpeg_destroy_decompress(&cinfo);
	fclose(f);
	return 1;
}

static int write_jpeg(const char *path, const image *img) {
	struct jpeg_compress_struct cinfo;
	error_mgr jerr;
	FILE *f = fopen(path, "wb");
	if (!f) return 0;
	cinfo.err = jpeg_std_error(&jerr.pub);
	jerr.pub.error_exit = on_error;
	if (setjmp(jerr.jump)) {
		jpeg_destroy_compress(&cinfo);
		fclose(f);
		remove(path);
		return 0;
	}
	jpeg_create_compress(&cinfo);
	jpeg_stdio_dest(&cinfo, f);
	cinfo.image_width = img->w;
	cinfo.image_height = img->h;
	cinfo.input_components = 3;
	cinfo.in_color_space = JCS_RGB;
	jpeg_set_defaults(&cinfo);
	jpeg_set_quality(&cinfo, 90, TRUE);
	jpeg_start_compress(&cinfo, TRUE);
	while (cinfo.next_scanline < cinfo.image_height) {
		JSAMPROW row = img->rgb + (size_t) cinfo.next_scanline * img->w * 3;
		jpeg_write_scanlines(&cinfo, &row, 1);
	}
	jpeg_finish_compress(&cinfo);
	jpeg_destroy_compress(&cinfo);
	fclose(f);
	return 1;
}

static unsigned char clamp(int v) {
	return v < 0 ? 0 : v > 255 ? 255 : v;
}

/* One of four tone changes by id % 4, then a tint that follows the id. */
static void apply_filter(image *img, int id) {
	int tint = (id * 37) % 64 - 32;
	for (size_t i = 0; i < (size_t) img->w * img->h; i++) {
		unsigned char *p = img->rgb + i * 3;
		int r = p[0], g = p[1], b = p[2], y = (r * 30 + g * 59 + b * 11) / 100;
		switch (id % 4) {
		case 0: r = g = b = y; break;
		case 1: r = y + 40; g = y + 20; b = y - 20; break;
		case 2: r = 255 - r; g = 255 - g; b = 255 - b; break;
		default: { int t = r; r = b; b = g; g = t; }
		}
		p[0] = clamp(r + tint); p[1] = clamp(g); p[2] = clamp(b - tint);
	}
}

static void put_watermark(image *img, const char *path) {
	image mark;
	if (!read_jpeg(path, &mark)) return;
	if (mark.w <= img->w && mark.h <= img->h)
	for (int y = 0; y < mark.h; y++)
		for (int x = 0; x < mark.w; x++)
			memcpy(img->rgb + ((size_t) (img->h - mark.h + y) * img->w + (img->w - mark.w + x)) * 3,
			       mark.rgb + ((size_t) y * mark.w + x) * 3, 3);
	free(mark.rgb);
}

static void fx(JNIEnv *env, jstring jtmp, jstring juri, jint id, jstring jres, const char *region) {
	const char *tmp = (*env)->GetStringUTFChars(env, jtmp, NULL);
	const char *uri = (*env)->GetStringUTFChars(env, juri, NULL);
	const char *res = (*env)->GetStringUTFChars(env, jres, NULL);
	const char *photo = strncmp(uri, "file://", 7) == 0 ? uri + 7 : uri;
	char path[4096];
	image img;
	if (read_jpeg(photo, &img)) {
		apply_filter(&img, id);
		snprintf(path, sizeof path, "%s/watermark_%s.jpg", res, region);
		put_watermark(&img, path);
		snprintf(path, sizeof path, "%s/filter%d.jpg", tmp, (int) id);
		write_jpeg(path, &img);
		free(img.rgb);
	}
	(*env)->ReleaseStringUTFChars(env, jtmp, tmp);
	(*env)->ReleaseStringUTFChars(env, juri, uri);
	(*env)->ReleaseStringUTFChars(env, jres, res);
}

JNIEXPORT void JNICALL Java_com_jalvedex_utils_PPYFilterActivity_fxcn(JNIEnv *env, jobject self,
		jstring tmpPath, jstring photoUri, jint filterId, jstring resPath) {
	fx(env, tmpPath, photoUri, filterId, resPath, "cn");
}

JNIEXPORT void JNICALL Java_com_jalvedex_utils_PPYFilterActivity_fxen(JNIEnv *env, jobject self,
		jstring tmpPath, jstring photoUri, jint filterId, jstring resPath) {
	fx(env, tmpPath, photoUri, filterId, resPath, "en");
}
