#!/usr/bin/env python3
"""Minimal manifest merge for Robolectric: the app's AndroidManifest.xml plus the
<application> children (activities, providers, services, receivers, meta-data) and the
<uses-permission> entries of each AAR manifest, ${applicationId} replaced; an entry the app
(or an earlier AAR) already declares by android:name is kept as it is.  No tools:* rules.
Usage: merge-manifest.py APP_MANIFEST OUT AAR_MANIFEST..."""
import sys, xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', 'http://schemas.android.com/tools')
app_path, out, libs = sys.argv[1], sys.argv[2], sys.argv[3:]
tree = ET.parse(app_path)
root = tree.getroot()
pkg = root.get('package')
appl = root.find('application')


def full(name, lib_pkg):
    return lib_pkg + name if name and name.startswith('.') else name


seen = {(e.tag, full(e.get(A + 'name'), pkg)) for e in list(appl) + list(root)}
for lib in libs:
    lr = ET.parse(lib).getroot()
    lpkg = lr.get('package')
    extra = [(root, e) for e in lr.findall('uses-permission')]
    la = lr.find('application')
    if la is not None:
        extra += [(appl, e) for e in la]
    for parent, e in extra:
        e.set(A + 'name', full(e.get(A + 'name'), lpkg))
        key = (e.tag, e.get(A + 'name'))
        if key in seen:
            continue
        seen.add(key)
        for k, v in list(e.attrib.items()):
            e.set(k, v.replace('${applicationId}', pkg))
        for sub in e.iter():
            for k, v in list(sub.attrib.items()):
                sub.set(k, v.replace('${applicationId}', pkg))
        parent.append(e)
for e in root.iter():
    for k, v in list(e.attrib.items()):
        e.set(k, v.replace('${applicationId}', pkg))
tree.write(out, encoding='utf-8', xml_declaration=True)
