#!/usr/bin/env python3
"""Writes the compiler's exclude list in pom.xml from tools/closure.py: the files of
src/main/java and stubs/sdk that do not compile yet (or name a file that does not).
Usage: BUILD_DIR=target tools/sync-excludes.py   (after mvn generate-sources and
dependency:build-classpath -Dmdep.outputFile=$BUILD_DIR/cp.txt in that build dir)."""
import os, re, subprocess, sys
here = os.path.dirname(os.path.abspath(__file__))
out = subprocess.run([sys.executable, os.path.join(here, 'closure.py'), 'src/main/java', 'stubs/sdk'],
                     capture_output=True, text=True, check=True).stdout.split()
rel = []
for f in out:
    for root in ('src/main/java/', 'stubs/sdk/'):
        if f.startswith(root):
            rel.append(f[len(root):])
lines = ''.join(f'            <exclude>{f}</exclude>\n' for f in sorted(set(rel)))
p = open('pom.xml').read()
p = re.sub(r'(<!-- EXCLUDES BEGIN -->\n).*?(\s*<!-- EXCLUDES END -->)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(2), p, flags=re.S)
open('pom.xml', 'w').write(p)
print(f'{len(rel)} files excluded')
