#!/bin/sh
# The start: launches MainActivity under Robolectric (replacement servers first) and plays the
# Unity engine with files of calls; prints every message to Unity. See README, "Start".
#   bash run.sh [calls-file...] [-Dname=value...]   (default: calls/host.txt calls/voice.txt calls/platform.txt calls/community.txt calls/platform-example.txt calls/ads.txt calls/adpopcorn.txt calls/voice-example.txt calls/kakao.txt)
set -e
calls=""
while [ $# -gt 0 ] && [ "${1#-D}" = "$1" ]; do
    calls="$calls${calls:+,}$(cd "$(dirname "$1")" && pwd)/$(basename "$1")"
    shift
done
cd "$(dirname "$0")"
exec mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false ${calls:+-Dcalls=$calls} "$@"
