#!/usr/bin/env python3
"""Writes a small placeholder PNG: one solid shape (rectangle, or circle with -c) in one colour.
Usage: tools/png.py OUT.png RRGGBB [WIDTH HEIGHT] [-c]"""
import struct, sys, zlib
a = [x for x in sys.argv[1:] if x != '-c']
out, rgb = a[0], bytes.fromhex(a[1].lstrip('#'))
w, h = (int(a[2]), int(a[3])) if len(a) > 3 else (24, 24)
circle = '-c' in sys.argv
rows = b''
for y in range(h):
    row = b'\0'
    for x in range(w):
        inside = not circle or ((x + .5 - w / 2) ** 2 / (w / 2) ** 2 + (y + .5 - h / 2) ** 2 / (h / 2) ** 2) <= 1
        row += rgb + (b'\xff' if inside else b'\0')
    rows += row
def chunk(t, d):
    return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
open(out, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                      + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))
