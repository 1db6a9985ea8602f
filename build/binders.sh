#!/usr/bin/env bash
# Keeps the ButterKnife binders that the processor made for the classes whose binder the sources don't
# already hold (see README), and drops the ones the sources hold. Called by Maven after the processor.
set -euo pipefail
from=target/butterknife
to=target/generated-sources/binders
mkdir -p "$to"
[ -d "$from" ] || exit 0
find "$from" -name '*$$ViewBinder.java' | while read -r file; do
  name=${file#"$from/"}
  if [ -f "src/main/java/$name" ]; then
    rm "$file"
  else
    mkdir -p "$to/$(dirname "$name")"
    mv "$file" "$to/$name"
  fi
done
