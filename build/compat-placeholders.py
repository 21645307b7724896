#!/usr/bin/env python3
"""Second aapt pass helper: libraries' compiled code reads R fields listed in their R.txt. Any
resource that filter-res.py dropped (only defined in values-v30+ etc.) would be a NoSuchFieldError
at run time, so give each missing one a neutral placeholder definition in COMPAT_RES.
Usage: compat-placeholders.py OUR_R_TXT COMPAT_RES AAR_DIR...   prints the count it added."""
import os, sys
ours_file, compat, aars = sys.argv[1], sys.argv[2], sys.argv[3:]
ours = {tuple(l.split()[1:3]) for l in open(ours_file) if l.strip()}
VALUE = {
    'color': '<color name="{n}">#00000000</color>',
    'dimen': '<dimen name="{n}">0dp</dimen>',
    'string': '<string name="{n}"></string>',
    'bool': '<bool name="{n}">false</bool>',
    'integer': '<integer name="{n}">0</integer>',
    'attr': '<attr name="{n}" format="reference|string|color|dimension|boolean|integer|float|fraction"/>',
    'id': '<item type="id" name="{n}"/>',
    'style': '<style name="{n}" parent=""/>',
    'drawable': '<item type="drawable" name="{n}">@android:color/transparent</item>',
    'anim': '<item type="anim" name="{n}">@android:anim/fade_in</item>',
    'animator': '<item type="animator" name="{n}">@android:animator/fade_in</item>',
    'interpolator': '<item type="interpolator" name="{n}">@android:interpolator/linear</item>',
    'layout': '<item type="layout" name="{n}">@android:layout/simple_list_item_1</item>',
}
missing, skipped = set(), set()
for a in aars:
    r = os.path.join(a, 'R.txt')
    if not os.path.exists(r): continue
    for l in open(r):
        p = l.split()
        if len(p) < 3 or (p[1], p[2]) in ours: continue
        (missing if p[1] in VALUE else skipped).add((p[1], p[2]))
os.makedirs(os.path.join(compat, 'values'), exist_ok=True)
with open(os.path.join(compat, 'values', 'aapt1-compat-placeholders.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines('    ' + VALUE[t].format(n=n) + '\n' for t, n in sorted(missing))
    f.write('</resources>\n')
for t, n in sorted(skipped):
    sys.stderr.write(f'compat-placeholders: no placeholder for {t}/{n}\n')
print(len(missing))
