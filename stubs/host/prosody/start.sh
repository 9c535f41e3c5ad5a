#!/bin/sh
# Starts Debian's prosody (the XMPP push server stand-in's base) on 127.0.0.1:5222 in the
# background, with a fresh data dir and a new self-signed cert. Usage: start.sh <data dir>
set -e
dir=$(cd "$(dirname "$0")" && pwd)
rm -rf "$1" && mkdir -p "$1"
export PROSODY_DATA=$(cd "$1" && pwd)
openssl req -x509 -newkey rsa:2048 -nodes -days 365 -subj /CN=127.0.0.1 \
  -keyout "$PROSODY_DATA/127.0.0.1.key" -out "$PROSODY_DATA/127.0.0.1.crt" 2>/dev/null
prosody -D --config "$dir/prosody.cfg.lua"
