#!/usr/bin/env bash
# Builds the native stand-ins for this machine: libImageFilter.so (fxcn, fxen) and the empty
# libopencv_android.so and libfx_watermark.so that PPYFilterActivity also loads.
# Usage: build.sh JAVA_HOME OUT_DIR
set -e
here=$(dirname "$0")
mkdir -p "$2"
gcc -shared -fPIC -O2 -I"$1/include" -I"$1/include/linux" "$here/imagefilter.c" -ljpeg -o "$2/libImageFilter.so"
for lib in opencv_android fx_watermark; do
	gcc -shared -fPIC -x c /dev/null -o "$2/lib$lib.so"
done
