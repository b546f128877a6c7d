function openVivoNightMode() {
    document.documentElement.style.filter = "invert(1)";
}

function closeVivoNightMode() {
    document.documentElement.style.filter = "";
}
