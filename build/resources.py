"""Unpacks the AARs, compiles the resources with aapt and writes R classes and Robolectric's test config.

Run by Maven in generate-sources: python3 build/resources.py <framework-res.apk> <build directory>
"""
import glob, os, re, subprocess, sys, zipfile

FRAMEWORK = sys.argv[1]
APP = 'video.downloader.hub'
TARGET = sys.argv[2]
CLASSES = os.path.join(TARGET, 'classes')
UNPACKED = os.path.join(TARGET, 'aar-x')
GEN = os.path.join(TARGET, 'generated-sources', 'r')


def extract_jar(data_or_path):
    with zipfile.ZipFile(data_or_path) as jar:
        for name in jar.namelist():
            if name.endswith('/') or name.endswith('module-info.class') or name == 'META-INF/MANIFEST.MF':
                continue
            jar.extract(name, CLASSES)


def fix_res(res):
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            new = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', new)
        else:
            new = text.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)


def unpack():
    libs = []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aar', '*.aar'))):
        out = os.path.join(UNPACKED, os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            fix_res(os.path.join(out, 'res'))
        libs.append(out)
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.isfile(jar):
                extract_jar(jar)
    return libs


def symbols(path):
    table = {}
    with open(path) as f:
        for line in f:
            kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
            table[(rtype, name)] = (kind, value)
    return table


def write_library_r(libs, app_symbols):
    packages = {}
    for lib in libs:
        rtxt = os.path.join(lib, 'R.txt')
        if not os.path.isfile(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        with open(os.path.join(lib, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package != APP:
            packages.setdefault(package, set()).update(symbols(rtxt))
    for package, keys in packages.items():
        by_type = {}
        for rtype, name in sorted(keys):
            if (rtype, name) in app_symbols:
                kind, value = app_symbols[(rtype, name)]
                by_type.setdefault(rtype, []).append(f'    public static final {kind} {name} = {value};')
        body = ''.join(f'  public static final class {t} {{\n' + '\n'.join(lines) + '\n  }\n'
                       for t, lines in sorted(by_type.items()))
        folder = os.path.join(GEN, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, 'R.java'), 'w') as f:
            f.write(f'package {package};\n\npublic final class R {{\n{body}}}\n')


def main():
    os.makedirs(CLASSES, exist_ok=True)
    os.makedirs(GEN, exist_ok=True)
    libs = unpack()
    res = ['-S', 'src/main/res']
    for lib in libs:
        if glob.glob(os.path.join(lib, 'res', '*', '*')):
            res += ['-S', os.path.join(lib, 'res')]
    assets = ['-A', 'src/main/assets'] if os.path.isdir('src/main/assets') else []
    subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
                    '-M', 'src/main/AndroidManifest.xml', *res, *assets, '-I', FRAMEWORK,
                    '--output-text-symbols', TARGET, '-J', GEN, '-F', os.path.join(TARGET, 'resources.ap_')],
                   check=True)
    write_library_r(libs, symbols(os.path.join(TARGET, 'R.txt')))
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={os.path.abspath("src/main/AndroidManifest.xml")}\n'
                f'android_resource_apk={os.path.abspath(os.path.join(TARGET, "resources.ap_"))}\n'
                f'android_custom_package={APP}\n')


if __name__ == '__main__':
    main()
