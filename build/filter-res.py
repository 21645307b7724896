#!/usr/bin/env python3
"""Make AAR res/ folders (written for aapt2 and a newer platform) compile with aapt v1 against an
older framework-res.apk. Edits the unpacked copies in place.
Usage: filter-res.py FRAMEWORK_ATTRS_TXT FRAMEWORK_API RES_DIR...
 - drops resource dirs qualified for a newer API than the framework (values-v31, drawable-v33...);
 - drops <attr name="android:X"/> (declare-styleable) and <item name="android:X"> (style) where the
   framework has no public attr X (android:lStar of androidx.core >= 1.7, ...);
 - aapt2-only syntax: <id name="x"/> -> <item type="id" name="x"/>; <macro> definitions are
   removed and every @macro/NAME reference is replaced by its value (material >= 1.8);
 - duplicate <attr> entries inside one declare-styleable are removed (constraintlayout 2.1.x)."""
import os, re, shutil, sys
attrs_file, api, compat, dirs = sys.argv[1], int(sys.argv[2]), sys.argv[3], sys.argv[4:]
PLACEHOLDER = 'aapt1Compat_android_'   # android-prep.sh renames Styleable_aapt1Compat_android_X -> Styleable_android_X in R.java
placeholders = set()
known = set(open(attrs_file).read().split())
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)

def xml_files(res):
    for d in os.listdir(res):
        for f in os.listdir(os.path.join(res, d)):
            if f.endswith('.xml'):
                yield d, os.path.join(res, d, f)

# 1. newer-API dirs out
for res in dirs:
    for d in sorted(os.listdir(res)):
        m = re.search(r'-v(\d+)(?:-|$)', d)
        if m and int(m.group(1)) > api:
            shutil.rmtree(os.path.join(res, d))

# 2. collect macros (global: a library's layouts use its own macros)
macros = {}
for res in dirs:
    for d, p in xml_files(res):
        if d.startswith('values'):
            for name, val in MACRO.findall(open(p, encoding='utf-8').read()):
                macros[name] = val.strip()
for _ in range(10):   # macros may reference macros
    changed = False
    for k, v in macros.items():
        nv = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), v)
        if nv != v: macros[k] = nv; changed = True
    if not changed: break

def placeholder_attr(m):
    # keep the styleable slot (libraries read R.styleable.Foo_android_lStar) but point it at a
    # never-set app attr, so TypedArray.hasValue() is false, as on an older platform
    if m.group(1) in known: return m.group(0)
    placeholders.add(m.group(1))
    return f'<attr name="{PLACEHOLDER}{m.group(1)}"/>'

def drop_unknown(m):
    return '' if m.group(1) not in known else m.group(0)

def dedupe_styleable(m):
    seen, out = set(), []
    for line in re.split(r'(?=<attr\b)', m.group(0)):
        a = re.match(r'<attr\s+name="([^"]+)"', line)
        if a:
            if a.group(1) in seen:
                # drop this <attr .../> or <attr ...>...</attr>, keep what follows it
                end = re.match(r'<attr[^>]*/>|<attr[^>]*>.*?</attr>', line, re.S)
                line = line[end.end():]
            else:
                seen.add(a.group(1))
        out.append(line)
    return ''.join(out)

for res in dirs:
    for d, p in xml_files(res):
        t = open(p, encoding='utf-8').read()
        n = t
        if '@macro/' in n:
            n = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), n)
        if d.startswith('values'):
            n = MACRO.sub('', n)
            n = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', n)
            n = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', n)
            n = re.sub(r'<declare-styleable\b.*?</declare-styleable>',
                       lambda s: re.sub(r'<attr name="android:([A-Za-z0-9_]+)"\s*/>', placeholder_attr, s.group(0)), n, flags=re.S)
            n = re.sub(r'<attr name="android:([A-Za-z0-9_]+)"\s*/>', drop_unknown, n)
            n = re.sub(r'<item name="android:([A-Za-z0-9_]+)"[^>]*>.*?</item>', drop_unknown, n, flags=re.S)
            n = re.sub(r'<item name="android:([A-Za-z0-9_]+)"[^>]*/>', drop_unknown, n)
            n = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe_styleable, n, flags=re.S)
            # aapt2 accepts fractions in <dimen>; aapt v1 needs an explicit format
            n = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*</dimen>',
                       r'<item type="dimen" name="\1" format="fraction">\2</item>', n)
            # re-declaring a framework attr with a format is an error in aapt v1
            n = re.sub(r'<attr((?:\s+[a-z]+="[^"]*")*?)\s+format="[^"]*"((?:\s+[a-z]+="[^"]*")*\s*/?>)',
                       lambda m: m.group(0) if 'name="android:' not in m.group(0) else '<attr' + m.group(1) + m.group(2), n)
        if n != t:
            open(p, 'w', encoding='utf-8').write(n)

# aapt2 accepts @id/x before the @+id/x that creates it (ConstraintLayout layouts do this a lot);
# aapt v1 does not: declare every id a res dir uses in values/aapt1-ids.xml
for res in dirs:
    used, declared = set(), set()
    for d, p in xml_files(res):
        t = open(p, encoding='utf-8').read()
        if d.startswith('values'):
            declared.update(re.findall(r'<item\s+type="id"\s+name="([^"]+)"', t))
            declared.update(re.findall(r'<item\s+name="([^"]+)"\s+type="id"', t))
        used.update(re.findall(r'@\+?id/([A-Za-z0-9_.]+)', t))
    new = sorted(used - declared)
    if new:
        os.makedirs(os.path.join(res, 'values'), exist_ok=True)
        with open(os.path.join(res, 'values', 'aapt1-ids.xml'), 'w', encoding='utf-8') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
            f.writelines(f'    <item type="id" name="{i}"/>\n' for i in new)
            f.write('</resources>\n')

os.makedirs(os.path.join(compat, 'values'), exist_ok=True)
with open(os.path.join(compat, 'values', 'aapt1-compat-attrs.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines(f'    <attr name="{PLACEHOLDER}{a}" format="reference|string|color|dimension|boolean|integer|float|fraction"/>\n'
                 for a in sorted(placeholders))
    f.write('</resources>\n')
print('filter-res: placeholder styleable attrs for', ', '.join(sorted(placeholders)) or 'none')
