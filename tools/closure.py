#!/usr/bin/env python3
"""Finds the closed set of sources that compile: javac over all sources, drop the files with
errors, again without them, until no error is left. Prints the excluded files (relative to the
source roots). Needs a prior `mvn generate-sources` and target/cp.txt (dependency:build-classpath).
With ONCE=1 set, only the first pass runs (its errors in first.err).
Usage: tools/closure.py [-o target/closure] [roots...]"""
import os, re, subprocess, sys
roots = [r for r in sys.argv[1:] if not r.startswith('-')] or ['src/main/java', 'stubs']
bd = os.environ.get('BUILD_DIR', 'target')
out = bd + '/closure'
cp = open(bd + '/cp.txt').read().strip().split(':')
import glob
cp = [c for c in cp if not c.endswith('.aar')] + sorted(glob.glob(bd + '/aar/*/classes.jar') + glob.glob(bd + '/aar/*/libs/*.jar'))
if os.path.isdir(bd + '/ktclasses'):
    cp.append(bd + '/ktclasses')  # the Kotlin classes (tools/check.sh compiles them first)
files = []
for r in roots:
    for d, _, fs in os.walk(r):
        files += [os.path.join(d, f) for f in fs if f.endswith('.java')]
rgen = []
for d, _, fs in os.walk(bd + '/generated-sources/r'):
    rgen += [os.path.join(d, f) for f in fs if f.endswith('.java')]
inc = set(files)
import shutil
shutil.rmtree(out + '/classes', ignore_errors=True)  # no stale classes from an earlier run
os.makedirs(out, exist_ok=True)
while True:
    open(out + '/args', 'w').write('\n'.join(sorted(inc) + rgen))
    r = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-source', '8', '-target', '8',
                        '-proc:none', '-XDshould-stop.ifError=FLOW', '-implicit:none', '-sourcepath', '', '-cp', ':'.join(cp), '-d', out + '/classes', '@' + out + '/args'],
                       capture_output=True, text=True)
    bad = set()
    for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M):
        bad.add(m.group(1))
    open(out + '/last.err', 'w').write(r.stderr)
    if len(inc) == len(files):
        open(out + '/first.err', 'w').write(r.stderr)
    bad &= inc
    sys.stderr.write(f'{len(inc)} files, {len(bad)} with errors\n')
    if not bad or os.environ.get('ONCE'):
        break
    inc -= bad
for f in sorted(set(files) - inc):
    print(f)
