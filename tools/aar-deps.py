#!/usr/bin/env python3
"""Flatten the Android (AAR) dependency graph for Maven.

Why: Gradle-published AAR POMs name their AAR dependencies without <type>aar</type>,
so Maven looks for a .jar that does not exist and the build fails.  We therefore list
every AAR of the graph explicitly (type aar, all transitive deps excluded) and every
plain jar that an AAR needs (type jar, transitive resolution left to Maven).
Versions are mediated the Gradle way: the highest requested version wins.

Usage: tools/aar-deps.py deps.txt pom.xml
  deps.txt: one root per line "group:artifact:version[:test]"; "pin group:artifact:version"
            forces a version (e.g. when the highest requested one is not served).
  The block between <!-- BEGIN GENERATED DEPS --> and <!-- END GENERATED DEPS -->
  in pom.xml is replaced.
Env: REPO_URL (default: the central URL Maven itself reports via help:effective-pom).
"""
import os, re, subprocess, sys, urllib.request, xml.etree.ElementTree as ET

CACHE = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '.pomcache')


def repo_url():
    u = os.environ.get('REPO_URL')
    if u:
        return u.rstrip('/')
    import tempfile
    d = tempfile.mkdtemp()
    open(os.path.join(d, 'pom.xml'), 'w').write(
        '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
        '<artifactId>x</artifactId><version>1</version></project>')
    subprocess.run(['mvn', '-q', 'help:effective-pom', '-Doutput=ep.xml'], cwd=d, capture_output=True)
    out = open(os.path.join(d, 'ep.xml')).read() if os.path.exists(os.path.join(d, 'ep.xml')) else ''
    m = re.search(r'<url>(https://[^<]*/maven2)/?</url>', out)
    if not m:
        sys.exit('cannot find repository URL; set REPO_URL')
    return m.group(1)


REPO = None


def fetch(g, a, v, ext):
    global REPO
    path = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"
    local = os.path.join(CACHE, path)
    if os.path.exists(local):
        return open(local, 'rb').read()
    if os.path.exists(local + '.missing'):
        return None
    if REPO is None:
        REPO = repo_url()
    try:
        data = urllib.request.urlopen(f'{REPO}/{path}', timeout=60).read()
    except Exception:
        os.makedirs(os.path.dirname(local), exist_ok=True)
        open(local + '.missing', 'w').close()
        return None
    os.makedirs(os.path.dirname(local), exist_ok=True)
    open(local, 'wb').write(data)
    return data


def vkey(v):
    parts = re.split(r'[.\-]', v)
    key = []
    for p in parts:
        if p.isdigit():
            key.append((2, int(p), ''))
        else:
            q = p.lower()
            rank = 0 if re.match(r'(alpha|beta|rc|dev|snapshot)', q) else 1
            key.append((rank, 0, q))
    # a release (no qualifier) sorts above its pre-releases
    key.append((1, 0, ''))
    return key


def pom_info(g, a, v):
    data = fetch(g, a, v, 'pom')
    if data is None:
        sys.exit(f'POM not served: {g}:{a}:{v}')
    data = re.sub(rb'xmlns="[^"]*"', b'', data, count=1)
    root = ET.fromstring(data)
    packaging = (root.findtext('packaging') or 'jar').strip()
    props = {'project.version': v, 'pom.version': v}
    for p in root.findall('properties/*'):
        props[p.tag] = (p.text or '').strip()
    deps, constraints = [], []
    # Gradle writes its version-alignment constraints as <dependencyManagement>
    for d in root.findall('dependencyManagement/dependencies/dependency'):
        dv = (d.findtext('version') or '').strip().strip('[]()').split(',')[0]
        if dv and '$' not in dv:
            constraints.append((d.findtext('groupId').strip(), d.findtext('artifactId').strip(), dv))
    for d in root.findall('dependencies/dependency'):
        scope = (d.findtext('scope') or 'compile').strip()
        if scope not in ('compile', 'runtime') or (d.findtext('optional') or '').strip() == 'true':
            continue
        dg = d.findtext('groupId').strip()
        da = d.findtext('artifactId').strip()
        dv = (d.findtext('version') or '').strip()
        if not dv:  # version given by the POM's own <dependencyManagement>
            dv = next((cv for (cg, ca, cv) in constraints if (cg, ca) == (dg, da)), '')
        dv = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), dv)
        dv = dv.strip('[]()').split(',')[0]
        if (not dv or '$' in dv) and packaging != 'aar':
            continue  # a jar's own dependencies are left to Maven
        if not dv or '$' in dv:
            sys.exit(f'cannot read version of {dg}:{da} in {g}:{a}:{v}')
        deps.append((dg, da, dv))
    return packaging, deps, constraints


def main():
    spec, pom = sys.argv[1], sys.argv[2]
    roots, pins, isolated = [], {}, set()
    for line in open(spec):
        line = line.split('#')[0].strip()
        if not line:
            continue
        if line.startswith('isolate '):  # a jar whose POM names AARs as jars: take it alone
            isolated.add(tuple(line[8:].strip().split(':')[:2]))
            continue
        if line.startswith('pin '):
            g, a, v = line[4:].strip().split(':')
            pins[(g, a)] = v
            continue
        f = line.split(':')
        roots.append(((f[0], f[1]), f[2], len(f) > 3 and f[3] == 'test'))

    selected = {}
    while True:
        cand, kinds, main_reach, cons = {}, {}, set(), {}
        for (ga, v, _t) in roots:
            cand.setdefault(ga, set()).add(v)
        # walk the graph from the roots using the currently selected versions
        for is_test in (False, True):
            stack = [ga for (ga, v, t) in roots if t == is_test]
            seen = set()
            while stack:
                ga = stack.pop()
                if ga in seen:
                    continue
                seen.add(ga)
                if not is_test:
                    main_reach.add(ga)
                v = pins.get(ga) or selected.get(ga) or max(cand[ga], key=vkey)
                packaging, deps, constraints = pom_info(ga[0], ga[1], v)
                for (dg, da, dv) in constraints:
                    cons.setdefault((dg, da), set()).add(dv)
                kinds[ga] = packaging
                if packaging != 'aar':
                    continue  # Maven resolves a jar's own (jar) dependencies itself
                for (dg, da, dv) in deps:
                    cand.setdefault((dg, da), set()).add(dv)
                    stack.append((dg, da))
        new = {ga: pins.get(ga) or max(vs | cons.get(ga, set()), key=vkey) for ga, vs in cand.items()}
        if new == selected:
            break
        selected = new

    lines = []
    for ga in sorted(selected, key=lambda x: (kinds.get(x) != 'aar', x)):
        v = selected[ga]
        kind = kinds.get(ga, 'jar')
        ext = 'aar' if kind == 'aar' else 'jar'
        if kind == 'pom':
            continue
        if kind == 'aar' and fetch(ga[0], ga[1], v, 'aar') is None:
            sys.exit(f'AAR not served: {ga[0]}:{ga[1]}:{v} (add "pin {ga[0]}:{ga[1]}:<served version>")')
        scope = '' if ga in main_reach else '<scope>test</scope>'
        excl = ('<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                '</exclusion></exclusions>') if kind == 'aar' or ga in isolated else ''
        typ = '<type>aar</type>' if kind == 'aar' else ''
        lines.append(f'    <dependency><groupId>{ga[0]}</groupId><artifactId>{ga[1]}</artifactId>'
                     f'<version>{v}</version>{typ}{scope}{excl}</dependency>')
    text = open(pom).read()
    block = '<!-- BEGIN GENERATED DEPS -->\n' + '\n'.join(lines) + '\n    <!-- END GENERATED DEPS -->'
    text, n = re.subn(r'<!-- BEGIN GENERATED DEPS -->.*?<!-- END GENERATED DEPS -->', lambda m: block,
                      text, flags=re.S)
    if n != 1:
        sys.exit('markers not found in pom')
    open(pom, 'w').write(text)
    print(f'{sum(1 for k in selected if kinds.get(k) == "aar")} AARs, '
          f'{sum(1 for k in selected if kinds.get(k) != "aar")} jars written to {pom}')


if __name__ == '__main__':
    main()
