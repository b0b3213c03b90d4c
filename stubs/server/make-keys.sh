#!/bin/sh
# Makes the key material of this install: the protocol's RSA pairs and the shared AES key.
# The app's halves go to src/main/res/raw (names as in unnamed/RawIds), the server's halves
# to stubs/server/keys. Run from the repository root; rerunning replaces both sides at once.
set -e
cd "$(dirname "$0")/../.."
raw=src/main/res/raw
keys=stubs/server/keys
tmp=$(mktemp -d)
mkdir -p "$raw" "$keys"
# the server's pair: the app encrypts requests to its certificate
openssl req -x509 -newkey rsa:2048 -nodes -keyout "$tmp/server.pem" -out "$tmp/server_cert.pem" \
    -days 3650 -subj "/CN=zintego replacement server" 2>/dev/null
# the app's pair: the server encrypts login replies to its certificate
openssl req -x509 -newkey rsa:2048 -nodes -keyout "$tmp/app.pem" -out "$tmp/app_cert.pem" \
    -days 3650 -subj "/CN=zintego app" 2>/dev/null
openssl x509 -in "$tmp/server_cert.pem" -outform DER -out "$raw/users_api_v4_crt.der"
openssl pkcs8 -topk8 -nocrypt -in "$tmp/app.pem" -outform DER -out "$raw/users_api_v4_p.der"
openssl pkcs8 -topk8 -nocrypt -in "$tmp/server.pem" -outform DER -out "$keys/server_key.der"
openssl x509 -in "$tmp/app_cert.pem" -outform DER -out "$keys/app_cert.der"
# the AES key both sides use for sync and purchase bodies
openssl rand 32 > "$tmp/aes.key"
cp "$tmp/aes.key" "$raw/my_cert_tk.bin"
cp "$tmp/aes.key" "$keys/aes.key"
rm -rf "$tmp"
echo "keys written to $raw and $keys"
